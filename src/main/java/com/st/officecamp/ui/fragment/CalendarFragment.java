/*
 * Shows an expandable month calendar together with the user's counts of late arrivals, early
 * leaves and absences. onCreateView finds the count text views and calls initCalendar, which
 * installs a CalendarAdapter for each list of days and attaches the date-click and month-scroll
 * listeners. changeInforOfMonth requests attendance for the month containing a given date, and
 * onSuccess writes the first returned row into the three text views.
 */
package com.st.officecamp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.AttendanceManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.Attendancesta;
import com.st.officecamp.model.ComPage;
import com.st.officecamp.ui.adapter.CalendarAdapter;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.CalendarUtil;
import com.st.officecamp.util.DateFormatter;
import com.st.officecamp.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sun.bob.mcalendarview.adapters.CalendarExpAdapterBuild;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DayData;

public class CalendarFragment extends BaseFragment implements HttpRequestHandler {

    public static final String TAG = "CalendarFragment";
    private ExpCalendarView expCalendarView;
    /**
     * Read only inside initCalendar, so its setter must run before onCreateView to take effect.
     */
    private OnDateClickListener onDateClickListener;
    /**
     * Like onDateClickListener, this is applied to the view only in initCalendar.
     */
    private OnMonthScrollListener onMonthScrollListener;
    private TextView lateTextView;
    private TextView earlyTextView;
    private TextView absentTextView;

    public CalendarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_calendar, container, false);

        lateTextView = (TextView) linearLayout.findViewById(R.id.late_text);
        earlyTextView = (TextView) linearLayout.findViewById(R.id.early_text);
        absentTextView = (TextView) linearLayout.findViewById(R.id.absent_text);

        initCalendar(linearLayout);

        return linearLayout;
    }


    public void initCalendar(LinearLayout linearLayout) {
        if (expCalendarView != null) {
            expCalendarView = null;
        }
        expCalendarView = (ExpCalendarView) linearLayout.findViewById(R.id.calendar_exp);
        expCalendarView.setCalendarExpAdapterBuild(new CalendarExpAdapterBuild() {
            @Override
            public ArrayAdapter buildCalendarExpAdapter(Context context, int firstDayOfWeek, ArrayList<DayData> list) {
                // Each adapter gets the calendar view as well as its day list.
                return new CalendarAdapter(context, 1, list, expCalendarView);
            }
        });
        // The child fragment manager is the one owned by this fragment.
        expCalendarView.init(getChildFragmentManager());

        // Passes whatever listeners have been set, which may be null.
        expCalendarView.setOnDateClickListener(onDateClickListener).setOnMonthScrollListener(onMonthScrollListener);
    }


    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    public void setOnMonthScrollListener(OnMonthScrollListener onMonthScrollListener) {
        this.onMonthScrollListener = onMonthScrollListener;
    }

    public ExpCalendarView getExpCalendarView() {
        return expCalendarView;
    }

    public void setExpCalendarView(ExpCalendarView expCalendarView) {
        this.expCalendarView = expCalendarView;
    }


    /**
     * 根据月份改变考勤情况
     *
     * @param calendar
     */
    public void changeInforOfMonth(String calendar) {
        // The string is parsed with DateFormatter; any day of a month gives that month's first and
        // last days below.
        Date date = DateFormatter.yyyy_MM_DD2Date(calendar);
        //获取本月的第一天
        Date beginDate = CalendarUtil.getFirstDayOfMonth(date);
        //获取本月的最后一天
        Date endDate = CalendarUtil.getLastDayOfMonth(beginDate);
        //计算本月的考勤情况
        AttendanceManager.attendancelist(this, DateFormatter.long2YYYY_MM_DD(beginDate), DateFormatter.long2YYYY_MM_DD(endDate), LocalContactsHelper.Type.employee.name(), AccountUtil.getLoginUser().getEmployeeId(), 1);
    }

    @Override
    public void onSuccess(String resp) throws UnsupportedEncodingException {
        // Hides the host activity's progress bar before the reply is parsed.
        showProgress(false);
        ComPage<Attendancesta> comPage = JsonUtil.paserComPage(resp, Attendancesta.class);
        List<Attendancesta> attendancestaList = comPage.getRowList();
        // A null or empty list leaves the three texts showing their previous values.
        if (attendancestaList != null && !attendancestaList.isEmpty()) {
            Attendancesta attendancesta = attendancestaList.get(0);
            // A null count shows as "0次"; a late count of 2 gives "迟到2次".
            lateTextView.setText("迟到" + (attendancesta != null && (attendancesta.getLateTimes() != null) ? attendancesta.getLateTimes() + "次" : "0次"));
            earlyTextView.setText("早退" + (attendancesta != null && (attendancesta.getEarlyTimes() != null) ? attendancesta.getEarlyTimes() + "次" : "0次"));
            absentTextView.setText("旷工" + (attendancesta != null && (attendancesta.getAbsentTimes() != null) ? attendancesta.getAbsentTimes() + "次" : "0次"));
        }
    }

    @Override
    public void onFailure(String resp) {
        showProgress(false);
        // The text views keep their previous values on failure.
        Log.i(TAG, "获取我的考勤信息失败:" + resp);
    }
}
