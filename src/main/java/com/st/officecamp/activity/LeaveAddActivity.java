/*
 * Collects a leave request (begin and end date-time, leave type, description and an approver) and
 * submits it through ProcessManager.saveLeave, with this activity receiving the HTTP outcome as
 * the HttpRequestHandler. The picker dialog writes date-time text in the same "yyyy-MM-dd HH:mm"
 * form that vilida parses to compare the two times. The approver comes back through the
 * LocalContactsHelper singleton: onClick resets it before starting the contacts screen, and
 * onActivityResult reads it on request code 20. The clickable flag blocks a second submit or
 * approver pick while a save is pending. saveLeave clears it and only onFailure sets it again.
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.LeavesVO;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LeaveAddActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler {
	RelativeLayout begin_time_layout, end_time_layout, leave_type_layout, business_resume_layout,
			managerId_layout;
	TextView begin_time_value, end_time_value, managerId_value;
	EditText leave_description;
	private Spinner leave_spinner;
	/**
	 * Set only by ItemSelectListener from the leave_value_arr resource, so it stays null until the
	 * spinner reports a selection. vilida does not check it.
	 */
	String leaveType;
	/**
	 * Member id of the chosen approver, filled in by onActivityResult. vilida refuses to submit
	 * while it is empty.
	 */
	private String managerId;
	private String enterpriseId;
	public static final int REQUEST_CODE_MANAGERID_CHOSEN = 2;
	boolean clickable = true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_add);
		
		begin_time_value = (TextView)super.findViewById(R.id.begin_time_value);
		end_time_value = (TextView)super.findViewById(R.id.end_time_value);
		leave_description = (EditText)super.findViewById(R.id.leave_description);
		managerId_value = (TextView)super.findViewById(R.id.managerId_value);
		
		begin_time_layout = (RelativeLayout) super.findViewById(R.id.begin_time_layout);
		end_time_layout   = (RelativeLayout) super.findViewById(R.id.end_time_layout);
		leave_type_layout = (RelativeLayout) super.findViewById(R.id.leave_type_layout);
		managerId_layout  = (RelativeLayout) super.findViewById(R.id.managerId_layout);
		leave_spinner     = (Spinner)super.findViewById(R.id.leave_spinner);

        
		end_time_layout.setOnClickListener(this);
		begin_time_layout.setOnClickListener(this);
		leave_type_layout.setOnClickListener(this);
		managerId_layout.setOnClickListener(this);
		
		// Reads the account stored at login. The action bar title is that user's name followed by
		// a fixed suffix.
		User user = AccountUtil.getLoginUser();
		this.enterpriseId = user.getEnterpriseId();
		this.getSupportActionBar().setTitle(user.getName()+"的请假申请");
		leave_spinner.setOnItemSelectedListener(new ItemSelectListener());
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.submit_update:
				// Ignored while a submission is pending, so repeated taps cannot send the same
				// leave twice.
				if(clickable)
					saveLeave();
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
				// The helper is shared, so it is reset before each pick and told which class
				// started it, and only a result from this pick is read back.
				LocalContactsHelper.getInstance().clear();
				LocalContactsHelper.getInstance().setaClass(getClass());
				Intent ine = new Intent(this, AttendanceContactsActivity.class);
				// Request code 20 must match the case handled in onActivityResult.
				startActivityForResult(ine,20);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing when validation fails. Otherwise it locks clickable, shows progress and sends
	 * the on-screen text as-is; the reply arrives in onSuccess or onFailure.
	 */
	private void saveLeave(){
		
		if(vilida()){
			clickable = false;
			showProgressBar(true,"正在提交...");
			LeavesVO leavesVO = new LeavesVO();
			leavesVO.setLeaveType(leaveType);
			leavesVO.setBeginTimeStr(begin_time_value.getText().toString());
			leavesVO.setEndTimeStr(end_time_value.getText().toString());
			leavesVO.setDescription(leave_description.getText().toString());
			leavesVO.setManagerId(managerId);
			ProcessManager.saveLeave(this, leavesVO);
		}
		
	}
	
	/**
	 * Checks in a fixed order and stops at the first failure with a toast: begin time, end time,
	 * begin strictly before end, description, then approver. Because before() is strict, a begin
	 * and end both at 09:00 on the same day are rejected.
	 */
	public boolean vilida(){
		String beginTime = begin_time_value.getText().toString();
		String endTime   = end_time_value.getText().toString();
		String description = leave_description.getText().toString();
		if(ValidationUtil.isNull(beginTime)){
			Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else if(ValidationUtil.isNull(endTime)){
			Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			try {
				// Same pattern showdatetimepick writes, so any value set by the picker parses
				// here.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date beginDate = sdf.parse(beginTime);
				Date endDate = sdf.parse(endTime);
				if(!beginDate.before(endDate)){
					Toast.makeText(this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (Exception e) {
				
			}
			if(ValidationUtil.isNull(description)){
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
		// The response body is not read. The screen closes on success, so clickable is never
		// restored here.
		showProgressBar(false);
		Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onFailure(String error) throws InterruptedException {
		// Re-enables submitting, then expects the error to be JSON carrying a "message" key whose
		// value is shown.
		showProgressBar(false);
		clickable = true;
		Thread.sleep(1000);
		JSONObject json = JSON.parseObject(error);
		Toast.makeText(this, json.get("message").toString(), Toast.LENGTH_SHORT).show();
	}

	

	/**
	 * Opens a dialog preset to today and the current hour. On confirm it writes the chosen value
	 * into the given TextView, which is the only way the two time fields get filled.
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
		// DatePicker months are zero-based like Calendar.MONTH, so no adjustment is needed here;
		// the +1 is applied only when formatting.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.getTime().getHours());

		builder.setView(dialog);
		builder.setTitle("设置日期时间");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// Zero-pads every field to match "yyyy-MM-dd HH:mm". For example, month index 0,
				// day 5 and time 9:03 become "<year>-01-05 09:03".
				sb.append(String.format("%d-%02d-%02d %02d:%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker
								.getCurrentHour(), timePicker.getCurrentMinute()));
				textView.setText(sb);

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
			// The id and name are taken only when the helper reports a result. Otherwise any
			// earlier approver stays, and resultCode is not consulted.
			if(LocalContactsHelper.getInstance().isResultOk()){
				String name = LocalContactsHelper.getInstance().getResultName();
				String memberId = LocalContactsHelper.getInstance().getResultId();
				this.managerId = memberId;
				managerId_value.setText(name);
			}
			break;
			
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Maps the spinner position to the entry at the same index of leave_value_arr. The spinner's
	 * labels and this array must therefore keep the same order and length.
	 */
	public class ItemSelectListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			int parentId   = parent.getId();
			String text    = ((TextView)view).getText().toString();
			if(text!=null)
			{
				text.trim();
			}
			String[] leave_value_arr     = getResources().getStringArray(R.array.leave_value_arr);;
			
			if(parentId==R.id.leave_spinner)
			{
				leaveType   = leave_value_arr[position];
				System.out.print(leaveType);
			
			}
			
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

		
	}

}
