/*
 * The user's current enterprise, loaded on every resume with EnterpriseManager.getEnterpriseDetail
 * (key "enterprise"). The switch row opens ChooseEnterpriseActivity in its settings mode. An admin
 * also gets the management entries: the organisation (EnterpriseEmployeeActivity at the top level),
 * the shifts (ShiftListActivity) and the team's attendance (TeamAttendanceActivity).
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.EnterpriseManager;
import com.st.officecamp.model.Enterprise;
import com.st.officecamp.util.JsonUtil;

import java.io.UnsupportedEncodingException;

public class MyEnterpriseActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler{
	public static final String TAG = "MyEnterpriseActivity";

	private TextView enterpriseNameView;
	private RelativeLayout changeEnterpriseView;
	private LinearLayout adminLayout;
	private RelativeLayout organizationView;
	private RelativeLayout shiftView;
	private RelativeLayout teamAttendanceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myenterprise);
		setTitle("我的企业");

		enterpriseNameView = (TextView) super.findViewById(R.id.enterprise_name);
		changeEnterpriseView = (RelativeLayout) super.findViewById(R.id.change_enterprise);
		adminLayout = (LinearLayout) super.findViewById(R.id.admin_layout);
		organizationView = (RelativeLayout) super.findViewById(R.id.organization_layout);
		shiftView = (RelativeLayout) super.findViewById(R.id.shift_layout);
		teamAttendanceView = (RelativeLayout) super.findViewById(R.id.team_attendance_layout);

		changeEnterpriseView.setOnClickListener(this);
		organizationView.setOnClickListener(this);
		shiftView.setOnClickListener(this);
		teamAttendanceView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The roles belong to the current enterprise, so both are read again on every return.
		adminLayout.setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
		EnterpriseManager.getEnterpriseDetail(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.change_enterprise:
			// Any extra puts ChooseEnterpriseActivity in its settings mode.
			intent = new Intent(this, ChooseEnterpriseActivity.class);
			intent.putExtra("comeForm", "setting");
			startActivity(intent);
			break;
		case R.id.organization_layout:
			// Without a departmentId the organisation opens at the top level, titled with the
			// enterprise's name.
			intent = new Intent(this, EnterpriseEmployeeActivity.class);
			intent.putExtra("enterpriseName", enterpriseNameView.getText().toString());
			startActivity(intent);
			break;
		case R.id.shift_layout:
			intent = new Intent(this, ShiftListActivity.class);
			startActivity(intent);
			break;
		case R.id.team_attendance_layout:
			intent = new Intent(this, TeamAttendanceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String response) throws UnsupportedEncodingException {
		Enterprise enterprise = JsonUtil.paseJaveBean(response, "enterprise", Enterprise.class);
		enterpriseNameView.setText(enterprise.getName());
	}

	@Override
	public void onFailure(String error) {
		Log.i(TAG, "获取企业详细失败:" + error);
	}
}
