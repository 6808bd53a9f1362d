/*
 * The attendance report table: one row per employee for a date range, paged through
 * AttendanceManager.attendancelist into AttendanceReportAdapter, whose rows scroll sideways with
 * the header's MyHScrollView. The range starts as the current month. An optional department or
 * employee filter is picked in AttendanceContactsActivity (request code 20, result through
 * LocalContactsHelper); filterType stays "" while there is none, because the manager calls equals
 * on it. Every change of range or filter reloads page 1. The same range and filter can be mailed
 * to a typed address with AttendanceManager.sendAttendanceMail.
 */
package com.st.officecamp.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.AttendanceManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.Attendancesta;
import com.st.officecamp.model.ComPage;
import com.st.officecamp.ui.adapter.AttendanceReportAdapter;
import com.st.officecamp.ui.adapter.HeaderViewRecyclerAdapter;
import com.st.officecamp.ui.widget.FootUpdate;
import com.st.officecamp.ui.widget.MyHScrollView;
import com.st.officecamp.util.CalendarUtil;
import com.st.officecamp.util.DateFormatter;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.OnScrollToBottomListener;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceFilterActivity extends SwipeBackActivity implements View.OnClickListener,
		OnScrollToBottomListener, HttpRequestHandler {

	private RelativeLayout beginDateLayout;
	private RelativeLayout endDateLayout;
	private RelativeLayout filterLayout;
	private TextView beginDateView;
	private TextView endDateView;
	private TextView filterView;
	private TextView filterClearView;
	private EditText emailView;
	private TextView sendMailView;

	private MyHScrollView headScrollView;
	private AttendanceReportAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private HeaderViewRecyclerAdapter mHeaderAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	protected FootUpdate mFootUpdate = new FootUpdate();

	/**
	 * yyyy-MM-dd, both ends included.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * LocalContactsHelper.Type name of the filter, or "" for everyone.
	 */
	private String filterType = "";
	private String filterId;

	private int mPage = 1;//页码
	boolean mNoMore = true;//标志加载完成对象，避免自动反复加载
	boolean mIsLoading = false;
	/**
	 * Set when the range or filter changes while a page is loading; that page is then dropped and
	 * page 1 is asked for again.
	 */
	boolean mReload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendancefilter);
		setTitle("考勤统计");

		beginDateLayout = (RelativeLayout) super.findViewById(R.id.begin_date_layout);
		endDateLayout = (RelativeLayout) super.findViewById(R.id.end_date_layout);
		filterLayout = (RelativeLayout) super.findViewById(R.id.filter_layout);
		beginDateView = (TextView) super.findViewById(R.id.begin_date_value);
		endDateView = (TextView) super.findViewById(R.id.end_date_value);
		filterView = (TextView) super.findViewById(R.id.filter_value);
		filterClearView = (TextView) super.findViewById(R.id.filter_clear);
		emailView = (EditText) super.findViewById(R.id.email);
		sendMailView = (TextView) super.findViewById(R.id.send_mail);
		beginDateLayout.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		filterClearView.setOnClickListener(this);
		sendMailView.setOnClickListener(this);

		headScrollView = (MyHScrollView) super.findViewById(R.id.head_scroll);
		mRecyclerView = (RecyclerView) super.findViewById(R.id.list_report_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new AttendanceReportAdapter(this, this, headScrollView);
		mHeaderAdapter = new HeaderViewRecyclerAdapter(mAdapter);
		mRecyclerView.setAdapter(mHeaderAdapter);
		mFootUpdate.init(mHeaderAdapter, LayoutInflater.from(AttendanceFilterActivity.this), new FootUpdate.LoadMore() {
			@Override
			public void loadMore() {
				requestMore();
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) super.findViewById(R.id.report_swipe_container);
		mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));

		// The range starts as the current month, as on TeamAttendanceActivity.
		Date firstDay = CalendarUtil.getFirstDayOfMonth(new Date());
		beginDate = DateFormatter.long2YYYY_MM_DD(firstDay);
		endDate = DateFormatter.long2YYYY_MM_DD(CalendarUtil.getLastDayOfMonth(firstDay));
		beginDateView.setText(beginDate);
		endDateView.setText(endDate);
		refreshList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.begin_date_layout:
				showDatePick(true);
				break;
			case R.id.end_date_layout:
				showDatePick(false);
				break;
			case R.id.filter_layout:
				// The picker lets a department be picked too, because this class is the caller.
				LocalContactsHelper.getInstance().clear();
				LocalContactsHelper.getInstance().setaClass(AttendanceFilterActivity.class);
				Intent intent = new Intent(this, AttendanceContactsActivity.class);
				startActivityForResult(intent, 20);
				break;
			case R.id.filter_clear:
				filterType = "";
				filterId = null;
				filterView.setText("全部");
				refreshList();
				break;
			case R.id.send_mail:
				sendMail();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens a date picker preset to the current end of the range; a begin after the end, or an end
	 * before the begin, is refused and the range stays.
	 */
	private void showDatePick(final boolean isBegin) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateFormatter.yyyy_MM_DD2Date(isBegin ? beginDate : endDate));
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				String date = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth);
				// yyyy-MM-dd texts compare in date order.
				if (isBegin ? date.compareTo(endDate) > 0 : date.compareTo(beginDate) < 0) {
					MessageUtils.showErrorMessage(AttendanceFilterActivity.this, "结束日期不能早于开始日期");
					return;
				}
				if (isBegin) {
					beginDate = date;
					beginDateView.setText(date);
				} else {
					endDate = date;
					endDateView.setText(date);
				}
				refreshList();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void sendMail() {
		String email = emailView.getText().toString().trim();
		if (ValidationUtil.isNull(email)) {
			MessageUtils.showErrorMessage(this, "邮箱不能为空");
			return;
		}
		showProgressBar(true, "正在发送...");
		AttendanceManager.sendAttendanceMail(new HttpRequestHandler() {
			@Override
			public void onSuccess(String data) throws UnsupportedEncodingException {
				showProgressBar(false);
				MessageUtils.showErrorMessage(AttendanceFilterActivity.this, "发送成功");
			}

			@Override
			public void onFailure(String error) {
				showProgressBar(false);
				JSONObject json = JSON.parseObject(error);
				if (json != null && json.get("message") != null) {
					MessageUtils.showErrorMessage(AttendanceFilterActivity.this, json.get("message").toString());
				} else {
					MessageUtils.showErrorMessage(AttendanceFilterActivity.this, "发送失败");
				}
			}
		}, beginDate, endDate, filterType, filterId, email);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 20:
				// Nothing picked keeps the filter as it was.
				if (LocalContactsHelper.getInstance().isResultOk()) {
					filterType = LocalContactsHelper.getInstance().getType().name();
					filterId = LocalContactsHelper.getInstance().getResultId();
					filterView.setText(LocalContactsHelper.getInstance().getResultName());
					refreshList();
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 滚动到底部时
	 */
	@Override
	public void onLoadMore() {
		if (!mNoMore && !mIsLoading) {
			requestMore();
		}
	}

	/**
	 * 加载第一页
	 */
	private void refreshList() {
		if (!mIsLoading) {
			mIsLoading = true;
			mSwipeLayout.setRefreshing(true);
			mPage = 1;
			AttendanceManager.attendancelist(this, beginDate, endDate, filterType, filterId, mPage);
		} else {
			mReload = true;
		}
	}

	/**
	 * Ends a load; true when its page is out of date and page 1 has been asked for again.
	 */
	private boolean reloadIfChanged() {
		mIsLoading = false;
		mSwipeLayout.setRefreshing(false);
		if (mReload) {
			mReload = false;
			refreshList();
			return true;
		}
		return false;
	}

	/**
	 * 加载更多
	 */
	private void requestMore() {
		mIsLoading = true;
		AttendanceManager.attendancelist(this, beginDate, endDate, filterType, filterId, mPage + 1);
	}

	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException, InterruptedException {
		if (reloadIfChanged()) {
			return;
		}
		ComPage<Attendancesta> feeds = JsonUtil.paserComPage(data, Attendancesta.class);
		mPage = feeds.getPage();
		// No more pages when the returned page is one past the page count, as in ShiftListActivity.
		mNoMore = feeds.getPageCount() + 1 == feeds.getPage();
		if (mNoMore) {
			mFootUpdate.dismiss();
		} else {
			mFootUpdate.showLoading();
		}
		List<Attendancesta> rows = feeds.getRowList();
		// Page 1 always replaces the table, so an empty result clears it.
		if (mPage == 1 || rows.size() != 0) {
			mAdapter.insertAtBack(rows, (mPage != 1));
		}
	}

	@Override
	public void onFailure(String data) throws InterruptedException {
		reloadIfChanged();
	}
}
