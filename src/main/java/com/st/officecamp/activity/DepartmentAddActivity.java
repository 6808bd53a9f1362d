/*
 * Creates a new department, or edits an existing one when a currentId extra was passed. The parent
 * comes from the departmentId and departmentName extras or from DepartmentListActivity. That
 * choice is read back from the DepartmentHelper singleton, not from the result Intent. Submitting
 * validates the fields, locks the screen with clickable and a progress bar, and sends a save or an
 * update through DepartmentManager. The callbacks unlock the screen, and on success the caller
 * receives result code 19.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.common.DepartmentHelper;
import com.st.officecamp.model.Department;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;

public class DepartmentAddActivity extends SwipeBackActivity
		implements
			View.OnClickListener,
			HttpRequestHandler {

	EditText department_name;
	TextView parent_value;
	View mHeader;
	private String departmentId;
	private String currentId;
	private String departmentName;
	private String currentName;
	/**
	 * False while a submit request is pending. It blocks both another submit and opening the
	 * parent picker until a callback resets it.
	 */
	boolean clickable = true;

	RelativeLayout departmentId_layout;
	public final static int	REQUEST_CODE_MANAGERID_CHOSEN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_add);
		department_name = (EditText) super
				.findViewById(R.id.department_name);
		parent_value = (TextView) super
				.findViewById(R.id.parent_value);
		mHeader = LayoutInflater
				.from(this)
				.inflate(
						R.layout.head_noselect_department,
						null,
						false);
		departmentId_layout = (RelativeLayout) super
				.findViewById(R.id.departmentId_layout);
		departmentId_layout.setOnClickListener(this);
		// Without extras both ids stay null, so the screen is in add mode and validation requires
		// a parent to be picked.
		if (getIntent().getExtras() != null) {
			departmentId = getIntent().getExtras()
					.getString("departmentId");
			departmentName = getIntent().getExtras()
					.getString("departmentName");
			currentId = getIntent().getExtras()
					.getString("currentId");
			currentName = getIntent().getExtras()
					.getString("currentName");
			parent_value.setText(departmentName);
			// A present currentId means edit mode: the name field is prefilled and saveDepartment sends
			// an update.
			if (currentId != null) {
				department_name.setText(currentName);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater()
				.inflate(
						R.menu.menu_submit,
						menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.submit_update :
				if (clickable) {
					saveDepartment();
				}
				break;
			default :
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.departmentId_layout :
				if (clickable) {
					// The helper is cleared before launching, so state from an earlier pick is not
					// read as this one. The id of the department being edited is passed along too.
					DepartmentHelper
							.getInstance()
							.clear();
					DepartmentHelper
							.getInstance()
							.setaClass(getClass());
					DepartmentHelper
							.getInstance()
							.setCurrentId(currentId);
					Intent intent = new Intent(
							DepartmentAddActivity.this,
							DepartmentListActivity.class);

					// Request code 20 is matched in onActivityResult.
					startActivityForResult(
							intent,
							20);
				}
				break;
		}

	}

	private void saveDepartment() {
		if (vilida()) {
			clickable = false;
			showProgressBar(
					true,
					"正在提交...");
			// The parent id is sent in both modes, so an edit can also place the department under
			// another parent.
			Department department = new Department();
			department
					.setParentId(departmentId);
			department.setName(department_name.getText()
					.toString());
			if (currentId != null) {
				department.setId(currentId);
				DepartmentManager.updateDepartment(
						this,
						department);
			} else {
				DepartmentManager.saveDepartment(
						this,
						department);
			}

		}
	}

	public boolean vilida() {
		boolean flag = true;
		// Checks the name first, then the parent, and shows only the first failure. If both are
		// empty, only the name message appears.
		if (ValidationUtil
				.isNull(department_name.getText()
						.toString())) {
			Toast.makeText(
					this,
					"部门名称不能为空",
					Toast.LENGTH_SHORT)
					.show();
			flag = false;
		} else if (ValidationUtil.isNull(departmentId)) {
			Toast.makeText(
					this,
					"上级部门不能为空",
					Toast.LENGTH_SHORT)
					.show();
			flag = false;
		}
		return flag;
	}

	@Override
	public void onSuccess(String response) throws UnsupportedEncodingException, InterruptedException {
		showProgressBar(false);
		clickable = true;
		// Pauses 1000 ms on the calling thread before the toast and finish.
		Thread.sleep(1000);
		Toast.makeText(
				this,
				"提交成功",
				Toast.LENGTH_SHORT)
				.show();
		setResult(19);
		finish();
	}

	@Override
	public void onFailure(String message) {
		showProgressBar(false);
		clickable = true;
		// The failure message is parsed as a JSON object, and its message field is shown.
		JSONObject jsonObject = JSON.parseObject(message);
		Toast.makeText(
				this,
				jsonObject.get("message")
						.toString(),
				Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case 20 :
				// The result code is ignored; only the helper's result flag decides whether the
				// picked parent replaces departmentId and the label.
				if (DepartmentHelper
						.getInstance()
						.isResultOk()) {
					String name = DepartmentHelper
							.getInstance()
							.getResultName();
					String id = DepartmentHelper
							.getInstance()
							.getResultId();
					departmentId = id;
					parent_value.setText(name);
				}
				break;
			default :
				break;
		}
		super.onActivityResult(
				requestCode,
				resultCode,
				data);
	}

	public String getCurrentId() {
		return currentId;
	}

}
