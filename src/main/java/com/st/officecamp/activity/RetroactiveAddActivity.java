/*
 * Collects a retroactive sign request (the time point to sign for, a description and an approver)
 * and submits it through ProcessManager.saveRetroactive, in the form of LeaveAddActivity. The time
 * point is picked as "yyyy-MM-dd HH:mm" and sent as timePointStr. The approver comes back through
 * LocalContactsHelper on request code 20. The clickable flag blocks a second submit or approver
 * pick while a save is pending.
 */
package com.st.officecamp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.Retroactive;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class RetroactiveAddActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler {
	RelativeLayout timepoint_layout, managerId_layout;
	TextView timepoint_value, managerId_value;
	EditText retroactive_description;
	/**
	 * Employee id of the chosen approver, filled in by onActivityResult. vilida refuses to submit
	 * while it is empty.
	 */
	private String managerId;
	private String title;
	boolean clickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retroactive_add);

		timepoint_value = (TextView) super.findViewById(R.id.timepoint_value);
		retroactive_description = (EditText) super.findViewById(R.id.retroactive_description);
		managerId_value = (TextView) super.findViewById(R.id.managerId_value);
		timepoint_layout = (RelativeLayout) super.findViewById(R.id.timepoint_layout);
		managerId_layout = (RelativeLayout) super.findViewById(R.id.managerId_layout);

		timepoint_layout.setOnClickListener(this);
		managerId_layout.setOnClickListener(this);

		User user = AccountUtil.getLoginUser();
		title = user.getName() + "的补签申请";
		this.getSupportActionBar().setTitle(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.submit_update:
				if (clickable)
					saveRetroactive();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.timepoint_layout:
			showdatetimepick(timepoint_value);
			break;
		case R.id.managerId_layout:
			if (clickable) {
				// The picker hides the department select for this caller, so only a person
				// comes back.
				LocalContactsHelper.getInstance().clear();
				LocalContactsHelper.getInstance().setaClass(getClass());
				Intent ine = new Intent(this, AttendanceContactsActivity.class);
				startActivityForResult(ine, 20);
			}
			break;
		default:
			break;
		}
	}

	private void saveRetroactive() {
		if (vilida()) {
			clickable = false;
			showProgressBar(true, "正在提交...");
			Retroactive retroactive = new Retroactive();
			retroactive.setTitle(title);
			retroactive.setTimePointStr(timepoint_value.getText().toString());
			retroactive.setDescription(retroactive_description.getText().toString());
			retroactive.setManagerId(managerId);
			ProcessManager.saveRetroactive(this, retroactive);
		}
	}

	/**
	 * Checks in a fixed order and stops at the first failure with a toast: time point,
	 * description, then approver.
	 */
	public boolean vilida() {
		if (ValidationUtil.isNull(timepoint_value.getText().toString())) {
			Toast.makeText(this, "补签时间不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (ValidationUtil.isNull(retroactive_description.getText().toString())) {
			Toast.makeText(this, "申请描述不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (ValidationUtil.isNull(managerId)) {
			Toast.makeText(this, "审批人不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onSuccess(String response) throws UnsupportedEncodingException, InterruptedException {
		showProgressBar(false);
		Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onFailure(String error) throws InterruptedException {
		showProgressBar(false);
		clickable = true;
		JSONObject json = JSON.parseObject(error);
		if (json != null && json.get("message") != null) {
			Toast.makeText(this, json.get("message").toString(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the date-time dialog of LeaveAddActivity, preset to today and the current hour, and
	 * writes the chosen "yyyy-MM-dd HH:mm" into the given TextView.
	 */
	public void showdatetimepick(final TextView textView) {
		Calendar calendar = Calendar.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final View dialog = getLayoutInflater().inflate(R.layout.date_time_dialog,
				null);
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);

		datePicker.setCalendarViewShown(false);
		calendar.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));

		builder.setView(dialog);
		builder.setTitle("设置日期时间");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				textView.setText(String.format("%d-%02d-%02d %02d:%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker
								.getCurrentHour(), timePicker.getCurrentMinute()));
				dialog.cancel();
			}
		});

		builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		Dialog d = builder.create();
		d.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 20:
			if (LocalContactsHelper.getInstance().isResultOk()) {
				this.managerId = LocalContactsHelper.getInstance().getResultId();
				managerId_value.setText(LocalContactsHelper.getInstance().getResultName());
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
