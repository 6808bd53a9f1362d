/*
 * Shows per-member attendance statistics as rows whose count columns sit in a horizontal scroll
 * view kept in step with a header scroll view. Each row's scroll view is registered with the
 * header when its holder is created, so a header scroll moves all rows, and touches on a row are
 * passed to the header, so dragging any row scrolls the header and through it every row. Missing
 * counts show as 0, three time values are divided by 60 and shown to two decimals, and binding the
 * last row asks the listener for more data.
 */
package com.st.officecamp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.model.Attendancesta;
import com.st.officecamp.ui.widget.MyHScrollView;
import com.st.officecamp.util.OnScrollToBottomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤统计列表
 */
public class AttendanceReportAdapter extends RecyclerView.Adapter<AttendanceReportAdapter.ViewHolder> {
    List<Attendancesta> attendancestaList;
    OnScrollToBottomListener mListener;
    Context mContext;
    /**
     * Header scroll view shared by all rows; it gains one scroll listener per holder created, and
     * row touches are forwarded to it.
     */
    MyHScrollView headSrcrollView;

    public AttendanceReportAdapter(Context context, OnScrollToBottomListener mListener, MyHScrollView headSrcrollView) {
        attendancestaList = new ArrayList<>();
        mContext = context;
        this.mListener = mListener;
        this.headSrcrollView = headSrcrollView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // One listener per holder, added when it is made, so rebinding a recycled holder does not
        // register it with the header again.
        headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(holder.hscrollView));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Attendancesta attendancesta = attendancestaList.get(position);
        holder.name.setText(attendancesta.getMemberName());
        holder.department.setText(attendancesta.getDepartmentName());
        // A null count shows "0"; any other value uses its own string form.
        holder.noSignInTimes.setText(attendancesta.getNoSignInTimes() == null ? "0" : attendancesta.getNoSignInTimes()+"");
        holder.noSignOutTimes.setText(attendancesta.getNoSignOutTimes() == null ? "0" : attendancesta.getNoSignOutTimes()+"");
        holder.signDays.setText(attendancesta.getSignDays() == null ? "0" : attendancesta.getSignDays()+"");
        holder.lateTimes.setText(attendancesta.getLateTimes() == null ? "0" : attendancesta.getLateTimes()+"");
        holder.earlyTimes.setText(attendancesta.getEarlyTimes() == null ? "0" : attendancesta.getEarlyTimes()+"");
        holder.realsignDays.setText(attendancesta.getRealsignDays() == null ? "0" : attendancesta.getRealsignDays()+"");
        // The time values are cut to int, divided by 60 and shown to two decimals: 90 gives 90 /
        // 60.0 = 1.5, shown as "1.50". A null shows a plain "0", not "0.00".
        holder.vacateTime.setText(attendancesta.getVacateTime() == null ? "0" : getTwoDeci(attendancesta.getVacateTime().intValue()/60.0F));
        holder.evectionTime.setText(attendancesta.getEvectionTime() == null ? "0" : getTwoDeci(attendancesta.getEvectionTime().intValue()/60.0F));
        holder.overWorkTime.setText(attendancesta.getOverWorkTime() == null ? "0" : getTwoDeci(attendancesta.getOverWorkTime().intValue()/60.0F));
        // A new touch listener replaces the old one on each bind; it routes a drag on this row to
        // the header.
        holder.hscrollView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        // Same last-row check as in the employee list: position size - 1 gives a difference of 1
        // and triggers onLoadMore.
        if (attendancestaList.size() - position <= 1 && attendancestaList != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * String.format uses the default locale, so the decimal separator follows the device setting;
     * 1.0 gives "1.00".
     */
    public String getTwoDeci(float value) {
        return String.format("%.2f", value);
    }
    @Override
    public int getItemCount() {
        return attendancestaList.size();
    }


    /**
     * Appends, or adopts the given list object, then redraws every row.
     */
    public void insertAtBack(List<Attendancesta> attendancestaList, boolean isAddMore) {
        if (isAddMore) {
            this.attendancestaList.addAll(attendancestaList);
        } else {
            this.attendancestaList = attendancestaList;
        }
        notifyDataSetChanged();
    }



    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView department;// 部门
        public TextView realsignDays;
        public TextView vacateTime;
        public TextView evectionTime;
        public TextView overWorkTime;
        public TextView noSignInTimes;
        public TextView noSignOutTimes;
        public TextView lateTimes;
        public TextView earlyTimes;
        public TextView signDays;
        public MyHScrollView hscrollView;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            department = (TextView) itemView.findViewById(R.id.department);
            //获取滚动对象
            hscrollView = (MyHScrollView) itemView.findViewById(R.id.horizontalScrollView);
            // These views are looked up inside the row's scroll view, so the layout must place
            // them within it; name and department are found from the whole row.
            realsignDays = (TextView) hscrollView.findViewById(R.id.realsignDays);
            vacateTime = (TextView) hscrollView.findViewById(R.id.vacateTime);
            evectionTime = (TextView) hscrollView.findViewById(R.id.evectionTime);
            overWorkTime = (TextView) hscrollView.findViewById(R.id.overWorkTime);
            noSignInTimes = (TextView) hscrollView.findViewById(R.id.noSignInTimes);
            noSignOutTimes = (TextView) hscrollView.findViewById(R.id.noSignOutTimes);
            lateTimes = (TextView) hscrollView.findViewById(R.id.lateTimes);
            earlyTimes = (TextView) hscrollView.findViewById(R.id.earlyTimes);
            signDays = (TextView) hscrollView.findViewById(R.id.signDays);
        }
    }
    /**
     * HorizontalScrollView滚动的监听事件
     */
    class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener{
        /**
         * Row scroll view this listener moves when the header reports a scroll.
         */
        MyHScrollView mScrollViewArg;
        public OnScrollChangedListenerImp(MyHScrollView scrollViewar)
        {
            mScrollViewArg = scrollViewar;
        }
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Moves the row to the header's exact x and y offsets, so every registered row lines
            // up with the header.
            mScrollViewArg.smoothScrollTo(l, t);
        }

    }
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Feeds the row's touch to the header so the header scrolls and, through its
            // listeners, moves every row; returning false lets the row handle the event too.
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }
}
