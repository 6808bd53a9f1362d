/*
 * Edits the logged-in user's name. The field is prefilled from the "name" extra, and submit is
 * checked by vilida before an Employee holding only the id and new name is sent through
 * MemberManager.updateEmployee, with this activity as the response handler. A progress bar covers
 * the request. onSuccess copies the name into the locally stored user and closes the screen;
 * onFailure only reports and logs.
 */
package com.st.officecamp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.MemberManager;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.model.Employee;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;

public class EditNameActivity  extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler{
	public static final String TAG = "EditNameActivity";

	private EditText nameView;
	private Employee mEmployee;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editname);
		// 初始化控件
		nameView = (EditText) super.findViewById(R.id.name);
		// Requires extras when launched; getExtras() returns null when none were put, and bundle
		// is used without a check.
		Bundle bundle = getIntent().getExtras();
		String name = bundle.getString("name");
		nameView.setText(name);
		this.getSupportActionBar().setTitle("姓名");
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
			if (vilida()) {
				
				mEmployee = new Employee();
				// Only the id and name are set; the employee id comes from the stored login user.
				mEmployee.setId(AccountUtil.getLoginUser().getEmployeeId());
				mEmployee.setEmployeeName(nameView.getText().toString());
				MemberManager.updateEmployee(this, mEmployee);
				
				// Shown after the request is dispatched and hidden in both onSuccess and
				// onFailure.
				showProgressBar(true, "正在保存...");
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    AppManager.getAppManager().finishActivity();
	}
	
	
	@Override
	public void onClick(View v) {

	}

	// 验证表单信息
	public boolean vilida() {
		boolean valid = true;
		String name = nameView.getText().toString();
		// When ValidationUtil.isNull flags the text, the field shows an error and takes focus, and
		// no request is sent.
		if(ValidationUtil.isNull(name)){
			nameView.setError("姓名不能为空");
			nameView.requestFocus();
			valid = false;
		}
		return valid;
	}
	
	@Override
	public void onSuccess(String response) throws UnsupportedEncodingException{
		showProgressBar(false);
		MessageUtils.showErrorMessage(this,"保存成功");
		User user = AccountUtil.getLoginUser();
		// The name sent is stored, whatever the field holds when the response arrives.
		user.setName(mEmployee.getEmployeeName());
		AccountUtil.updateUser(user);
		AppManager.getAppManager().finishActivity();
	}

	@Override
	public void onFailure(String error) {
		showProgressBar(false);
		MessageUtils.showErrorMessage(this,"保存失败");
		Log.i(TAG, "获取我的详情失败:"+error);
	}
}
