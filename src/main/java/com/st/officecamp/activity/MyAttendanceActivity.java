package com.st.officecamp.activity;

import android.os.Bundle;
import android.view.View;

import com.st.officecamp.R;
import com.st.officecamp.ui.fragment.CalendarFragment;
import com.st.officecamp.ui.widget.CalendarCellView;
import com.st.officecamp.util.DateFormatter;

import java.util.Date;

import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.utils.CurrentCalendar;
import sun.bob.mcalendarview.vo.DateData;

/**
 * The logged-in employee's own attendance: hosts CalendarFragment, whose day marks load with each
 * month page, and asks it for the counts of the month shown, first this month, then each month
 * scrolled to. A tapped day is marked chosen.
 */
public class MyAttendanceActivity extends SwipeBackActivity {

	private CalendarFragment calendarFragment;
	private CalendarCellView chosenView;
	private DateData chosenDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myattendance);
		setTitle("我的考勤");

		calendarFragment = new CalendarFragment();
		// The fragment reads both listeners when its view is made, so they are set before it is
		// added.
		calendarFragment.setOnDateClickListener(new OnDateClickListener() {
			@Override
			public void onDateClick(View view, DateData date) {
				// The tapped day is marked chosen; the day chosen before goes back to normal, or
				// to the today mark if it is today.
				if (chosenView != null && chosenView != view) {
					if (chosenDate.equals(CurrentCalendar.getCurrentDateData())) {
						chosenView.setDateToday();
					} else {
						chosenView.setDateNormal();
					}
				}
				if (view instanceof CalendarCellView) {
					chosenView = (CalendarCellView) view;
					chosenDate = date;
					chosenView.setDateChoose();
				}
			}
		});
		calendarFragment.setOnMonthScrollListener(new OnMonthScrollListener() {
			@Override
			public void onMonthChange(int year, int month) {
				changeMonth(String.format("%d-%02d-01", year, month));
			}
		});
		getSupportFragmentManager().beginTransaction()
				.add(R.id.calendar_container, calendarFragment).commit();

		changeMonth(DateFormatter.long2YYYY_MM_DD(new Date()));
	}

	/**
	 * Loads the late, early-leave and absent counts of the month holding the given yyyy-MM-dd day;
	 * the fragment hides the progress when they arrive.
	 */
	private void changeMonth(String day) {
		showProgressBar(true, "加载中...");
		calendarFragment.changeInforOfMonth(day);
	}
}
