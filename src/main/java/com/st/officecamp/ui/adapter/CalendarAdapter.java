/*
 * Supplies the day cells of a calendar grid and marks days of the shown month with coloured dots
 * taken from attendance records fetched from the server. getView builds or reuses a
 * CalendarCellView for each DayData and remembers the first current-month day it renders. The
 * first time the last position is rendered, getAttanInforList requests records from the first to
 * the last day of that month. A successful reply refills attendanceInformationMap, keyed by date
 * string, and calls update so every cell is redrawn with its dots. isFirstCurrentMouth and isDraw
 * are one-shot flags that nothing here resets.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.AttendanceManager;
import com.st.officecamp.model.AttendanceInformation;
import com.st.officecamp.ui.widget.CalendarCellView;
import com.st.officecamp.util.CalendarUtil;
import com.st.officecamp.util.DateFormatter;
import com.st.officecamp.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.utils.CurrentCalendar;
import sun.bob.mcalendarview.views.BaseCellView;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DayData;

public class CalendarAdapter extends ArrayAdapter {

    /**
     * Keyed by the string from AttendanceInformation.getDate and looked up in getView with
     * getYYYY_MM_DD_Str, so the two formats must match or no dots appear.
     */
    private Map<String,AttendanceInformation> attendanceInformationMap;

    /**
     * The caller's list object, kept without copying; update rewrites it in place.
     */
    private ArrayList<DayData> data;

    private Context mContext;

    private int cellView = -1;

    private int markView = -1;

    /**
     * Null until a current-month cell is rendered; its year and month decide which month
     * getAttanInforList requests.
     */
    private DayData firstDayDate;

    /**
     * Set when the last cell is first rendered, so the request runs once per adapter; the redraw
     * after update does not fetch again.
     */
    private boolean isDraw = false;

    private ExpCalendarView containView;

    /**
     * Flipped once, so later current-month cells neither replace firstDayDate nor enter the
     * container's date view map.
     */
    boolean isFirstCurrentMouth = true;

    public CalendarAdapter(Context context, int textViewResourceId, ArrayList<DayData> data, ExpCalendarView containView) {
        super(context, textViewResourceId);
        mContext = context;
        this.data = data;
        attendanceInformationMap = new HashMap<>();
        this.containView = containView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayData dayData = data.get(position);
        if(convertView == null){
            // Reused views keep earlier dots, which is why current-month cells call removeAllDots
            // before new dots are added.
            convertView =  new CalendarCellView(getContext(), containView.cellConfig);
        }

        ((CalendarCellView) convertView).setDate(dayData.getDate());
        // Cells of neighbouring months only get their date; no text, dots, click listener or today
        // mark is applied to them.
        if(dayData.getIsCurrentMouth().equals(DayData.IS_CURRENT_MOUTH)){
            if(isFirstCurrentMouth){//获取第一个，默认都是这个月
                firstDayDate = dayData;//获取第一天 在计算考勤信息时用到
                containView.getDateViewMap().put(dayData.getDate().getDateStr(),convertView);
                isFirstCurrentMouth = !isFirstCurrentMouth;
            }
            ((CalendarCellView) convertView).setDisplayText(dayData);
            ((CalendarCellView) convertView).removeAllDots();
            // Example: a record with isLate and isAbsent true gives this cell two dots, added in
            // the order late, early leave, absent; a day with no record gets none.
            AttendanceInformation attendanceInformation =  attendanceInformationMap.get(dayData.getDate().getYYYY_MM_DD_Str());
            if(attendanceInformation != null) {
                if (attendanceInformation.isLate())//迟到
                    ((CalendarCellView) convertView).addDot(Color.rgb(255, 132, 107));
                if (attendanceInformation.isEarlyLeave())//早退
                    ((CalendarCellView) convertView).addDot(Color.rgb(61, 182, 246));
                if (attendanceInformation.isAbsent())//旷工
                    ((CalendarCellView) convertView).addDot(Color.rgb(14, 153, 156));
            }
            // The listener is one shared static instance and is attached only once it has been
            // set.
            if (null != OnDateClickListener.instance) {
                ((BaseCellView) convertView).setOnDateClickListener(OnDateClickListener.instance);
            }
            if (dayData.getDate().equals(CurrentCalendar.getCurrentDateData()) && convertView instanceof CalendarCellView) {
                ((CalendarCellView) convertView).setDateToday();
            }
        }

        ((BaseCellView) convertView).setDate(dayData.getDate());

        // Example: with 42 cells, position 41 gives 42 - 41 = 1, which starts the fetch; position
        // 40 gives 2 and does not.
        if( data.size() > 0 && data.size() - position <= 1 && !isDraw) {
            isDraw = true;
            getAttanInforList();//获取签到信息
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    static class ViewHolder {
        public TextView dateView;
        public LinearLayout calendarLayout;
        public LinearLayout dotLayout;
    }

    /**
     * Copies the list out and back with the same contents; the effect is notifyDataSetChanged, so
     * every cell is redrawn against the current map.
     */
    public void update(){
        List<DayData> dayDatas = new ArrayList<DayData>();
        dayDatas.addAll(data);
        data.clear();
        data.addAll(dayDatas);
        notifyDataSetChanged();
    }

    public void getAttanInforList() {

        // The month string is used as getMonthString returns it; the end date is the last day of
        // the month parsed back from this begin date.
        String beginDate  = firstDayDate.getDate().getYear() + "-" + firstDayDate.getDate().getMonthString() + "-01";

        Date lastday = CalendarUtil.getLastDayOfMonth(DateFormatter.yyyy_MM_DD2Date(beginDate));
        String endDate = DateFormatter.long2YYYY_MM_DD(lastday);

        AttendanceManager.getSignresultList(new HttpRequestHandler() {
            @Override
            public void onSuccess(String data) throws UnsupportedEncodingException {
                // The map is cleared before filling, so days missing from the reply lose their
                // dots; for a date that appears twice, the later record wins.
                attendanceInformationMap.clear();
                List<AttendanceInformation> attendanceInformationList = JsonUtil.paseArray(data, "resultList", AttendanceInformation.class);
                if(attendanceInformationList != null && !attendanceInformationList.isEmpty()) {
                    for (AttendanceInformation attendanceInformation : attendanceInformationList) {
                        attendanceInformationMap.put(attendanceInformation.getDate(), attendanceInformation);
                    }
                }
                // isDraw is already true here, so the redraw this triggers does not send another
                // request.
                update();
            }
            @Override
            public void onFailure(String error) {
                error.trim();
                // On failure the map is left unchanged and the error is only logged.
                Log.i("CalendarAdapter","firstday:"+firstDayDate+"|"+error);
            }
        },beginDate,endDate);
    }
}
