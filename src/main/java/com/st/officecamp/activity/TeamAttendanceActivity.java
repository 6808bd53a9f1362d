/*
 * Shows a team's monthly attendance counts, such as late, absent and early-leave totals, for one
 * month at a time. currentMonthFirstDay is the only navigation state. It starts at the first day
 * of the current month, and the left and right controls move it back or forward one month. Each
 * move updates the month label and calls getAttendanceNum. That method requests counts for the
 * range from the month's first day to its last day. onSuccess parses an AttendanceNum and
 * renderView writes each count into its text view. The detail control opens
 * AttendanceFilterActivity.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.AttendanceManager;
import com.st.officecamp.model.AttendanceNum;
import com.st.officecamp.util.CalendarUtil;
import com.st.officecamp.util.DateFormatter;
import com.st.officecamp.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class TeamAttendanceActivity extends SwipeBackActivity implements View.OnClickListener,HttpRequestHandler {

    /**
     * Always holds the first day of the month being shown. The label and both ends of the query
     * range are derived from it.
     */
    private Date currentMonthFirstDay;

    private TextView checkDetailView;

    private RelativeLayout leftMonthView;
    private RelativeLayout rightMonthView;
    private TextView monthView;


    private TextView lateNumView;
    private TextView absentNumView;
    private TextView earlyNumView;
    private TextView vacateNumView;
    private TextView evectionNumView;
    private TextView overWorkNumView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamattendance);

        checkDetailView = (TextView)super.findViewById(R.id.check_detail);
        leftMonthView = (RelativeLayout)super.findViewById(R.id.left_month);
        rightMonthView = (RelativeLayout)super.findViewById(R.id.right_month);
        monthView = (TextView)super.findViewById(R.id.month_text);
        lateNumView = (TextView)super.findViewById(R.id.late_num);
        absentNumView = (TextView)super.findViewById(R.id.absent_num);
        earlyNumView = (TextView)super.findViewById(R.id.early_num);
        vacateNumView = (TextView)super.findViewById(R.id.vacate_num);
        evectionNumView = (TextView)super.findViewById(R.id.evection_num);
        overWorkNumView = (TextView)super.findViewById(R.id.overWork_num);
        leftMonthView.setOnClickListener(this);
        rightMonthView.setOnClickListener(this);
        checkDetailView.setOnClickListener(this);

        // Normalises today to the first of its month, so navigation and range calculation start
        // from a month boundary.
        currentMonthFirstDay =  CalendarUtil.getFirstDayOfMonth(new Date());
        monthView.setText(DateFormatter.getYYYY_MMFromLong(currentMonthFirstDay));
        getAttendanceNum();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_month :
                // Steps back to the first day of the previous month. The label is refreshed and a
                // new request is sent.
                currentMonthFirstDay = CalendarUtil.getFirstDayOfLastMonth(currentMonthFirstDay);
                monthView.setText(DateFormatter.getYYYY_MMFromLong(currentMonthFirstDay));
                getAttendanceNum();
                break;
            case R.id.right_month :
                currentMonthFirstDay = CalendarUtil.getFirstDayOfNextMonth(currentMonthFirstDay);
                monthView.setText(DateFormatter.getYYYY_MMFromLong(currentMonthFirstDay));
                getAttendanceNum();
                break;
            case R.id.check_detail:
                Intent intent = new Intent(this, AttendanceFilterActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void getAttendanceNum(){
        showProgressBar(true);
        // The range spans the whole month. For example, a first day in February of a non-leap year
        // queries from the 1st to the 28th, both formatted by DateFormatter.long2YYYY_MM_DD.
        // A reply is handled only while its month is still the one shown; an earlier month's
        // late reply is dropped.
        final Date month = currentMonthFirstDay;
        AttendanceManager.getAttendanceNum(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException {
                if (month == currentMonthFirstDay) {
                    TeamAttendanceActivity.this.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (month == currentMonthFirstDay) {
                    TeamAttendanceActivity.this.onFailure(errorMsg);
                }
            }
        }, DateFormatter.long2YYYY_MM_DD(currentMonthFirstDay),
                DateFormatter.long2YYYY_MM_DD(CalendarUtil.getLastDayOfMonth(currentMonthFirstDay)));

    }

    public void renderView(AttendanceNum attNum){

        // Each count is shown with the suffix "人" appended directly to the number.
        lateNumView.setText(attNum.getLateComePeopleNum() + "人");
        earlyNumView.setText(attNum.getEarlyLeavePeopleNum() + "人");
        absentNumView.setText(attNum.getAbsentPeopleNum() + "人");
        vacateNumView.setText(attNum.getVacatePeopleNum() + "人");
        overWorkNumView.setText(attNum.getOverWorkPeopleNum() + "人");
        evectionNumView.setText(attNum.getEvectionPeolpeNum() + "人");

    }

    @Override
    public void onSuccess(String data) throws UnsupportedEncodingException {
        showProgressBar(false);
        // The counts are read from the response's "attendanceNum" object before rendering.
        AttendanceNum attNum = JsonUtil.paseJaveBean(data, "attendanceNum",AttendanceNum.class);
        renderView(attNum);
    }

    @Override
    public void onFailure(String errorMsg) {
        showProgressBar(false);
        // The counts shown belong to another month, so they are cleared under the new label.
        for (TextView numView : new TextView[]{lateNumView, earlyNumView, absentNumView, vacateNumView, overWorkNumView, evectionNumView}) {
            numView.setText("");
        }
    }
}
