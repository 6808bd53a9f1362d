/*
 * Collects an overtime request (begin and end date-time, description and an approver) and submits
 * it through ProcessManager.saveOT, in the same form as LeaveAddActivity: the date-time picker
 * writes "yyyy-MM-dd HH:mm", vilida checks the fields in order, the approver comes back through
 * LocalContactsHelper on request code 20, and clickable blocks a second submit while one is
 * pending. TripAddActivity is the same form with a place added, through the hooks below.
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
import com.st.officecamp.model.OverTimeWork;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OTAddActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler {
	RelativeLayout begin_time_layout, end_time_layout, managerId_layout;
	TextView begin_time_value, end_time_value, managerId_value;
	EditText description;
	/**
	 * Employee id of the chosen approver, filled in by onActivityResult.
	 */
	private String managerId;
	boolean clickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		begin_time_value = (TextView)super.findViewById(R.id.begin_time_value);
		end_time_value = (TextView)super.findViewById(R.id.end_time_value);
		description = (EditText)super.findViewById(getDescriptionId());
		managerId_value = (TextView)super.findViewById(R.id.managerId_value);

		begin_time_layout = (RelativeLayout) super.findViewById(R.id.begin_time_layout);
		end_time_layout   = (RelativeLayout) super.findViewById(R.id.end_time_layout);
		managerId_layout  = (RelativeLayout) super.findViewById(R.id.managerId_layout);

		begin_time_layout.setOnClickListener(this);
		end_time_layout.setOnClickListener(this);
		managerId_layout.setOnClickListener(this);

		User user = AccountUtil.getLoginUser();
		this.getSupportActionBar().setTitle(user.getName()+"的"+getProcessName()+"申请");
	}

	/** The screen's layout, its description field and the kind of application in its title. */
	protected int getLayoutId() {
		return R.layout.activity_ot_add;
	}

	protected int getDescriptionId() {
		return R.id.ot_description;
	}

	protected String getProcessName() {
		return "加班";
	}

	/** Checked after the times and before the description; overtime has nothing more. */
	protected boolean vilidaMore() {
		return true;
	}

	/** Sends the checked application. */
	protected void send(String beginTime, String endTime, String description, String managerId) {
		OverTimeWork overTimeWork = new OverTimeWork();
		overTimeWork.setBeginTimeStr(beginTime);
		overTimeWork.setEndTimeStr(endTime);
		overTimeWork.setDescription(description);
		overTimeWork.setManagerId(managerId);
		ProcessManager.saveOT(this, overTimeWork);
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
				if(clickable)
					save();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.begin_time_layout:
			showdatetimepick(begin_time_value);
			break;
		case R.id.end_time_layout:
			showdatetimepick(end_time_value);
			break;
		case R.id.managerId_layout:
			if(clickable){
				LocalContactsHelper.getInstance().clear();
				LocalContactsHelper.getInstance().setaClass(getClass());
				Intent ine = new Intent(this, AttendanceContactsActivity.class);
				startActivityForResult(ine,20);
			}
			break;
		default:
			break;
		}
	}

	private void save(){
		if(vilida()){
			clickable = false;
			showProgressBar(true,"正在提交...");
			send(begin_time_value.getText().toString(), end_time_value.getText().toString(),
					description.getText().toString(), managerId);
		}
	}

	/**
	 * Begin time, end time, begin strictly before end, vilidaMore, description, then approver; the
	 * first failure is shown as a toast.
	 */
	public boolean vilida(){
		String beginTime = begin_time_value.getText().toString();
		String endTime   = end_time_value.getText().toString();
		String description = this.description.getText().toString();
		if(ValidationUtil.isNull(beginTime)){
			Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(ValidationUtil.isNull(endTime)){
			Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date beginDate = sdf.parse(beginTime);
				Date endDate = sdf.parse(endTime);
				if(!beginDate.before(endDate)){
					Toast.makeText(this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (Exception e) {

			}
			if(!vilidaMore()){
				return false;
			}else if(ValidationUtil.isNull(description)){
				Toast.makeText(this, "申请描述不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}else if(ValidationUtil.isNull(managerId)){
				Toast.makeText(this, "审批人不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}else{
				return true;
			}
		}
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
		Toast.makeText(this, json.get("message").toString(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the date-time dialog preset to now; on confirm it writes "yyyy-MM-dd HH:mm" into the
	 * given TextView.
	 */
	public void showdatetimepick(final TextView textView) {
		Calendar calendar = Calendar.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final View dialog = getLayoutInflater().inflate(R.layout.date_time_dialog, null);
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
			if(LocalContactsHelper.getInstance().isResultOk()){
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
