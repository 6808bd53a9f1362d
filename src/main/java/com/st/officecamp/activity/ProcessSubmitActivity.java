package com.st.officecamp.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.model.ProcessDealwith;

import java.io.UnsupportedEncodingException;

/**
 * 申请处理界面
 *
 */
public class ProcessSubmitActivity extends SwipeBackActivity implements
		View.OnClickListener, HttpRequestHandler {

	EditText submit_description;
	boolean clickable = true;

	String processFlowId;
	String dealType;
	String processId;
	String managerId;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_process_submit);
		processFlowId = getIntent().getExtras().getString("processFlowId");
		dealType = getIntent().getExtras().getString("dealType");
		processId = getIntent().getExtras().getString("processId");
		managerId = getIntent().getExtras().getString("managerId");
		name = getIntent().getExtras().getString("name");

		submit_description = (EditText) super
				.findViewById(R.id.submit_description);
		// 通过或者拒绝
		if (dealType.equals("passed")) {

			submit_description.setHint("请输入同意理由");
			getSupportActionBar().setTitle("审批同意");
		} else {
			submit_description.setHint("请输入拒绝理由");
			getSupportActionBar().setTitle("审批拒绝");
		}

		if (managerId != null && !managerId.equals("")) {
			getSupportActionBar().setTitle("申请转发给" + name);
		}

	}

	@Override
	public void onClick(View view) {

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
			// 完成
			if (clickable) {
				submitHandle();

			}

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSuccess(String response) throws UnsupportedEncodingException,
			InterruptedException {
		showProgressBar(false);

		clickable = true;
		Thread.sleep(1000);
		Toast.makeText(ProcessSubmitActivity.this, "提交成功",
				Toast.LENGTH_SHORT).show();
		setResult(ProcessHandleActivity.REQUEST_CODE_FINISH);
		finish();
	}

	@Override
	public void onFailure(String error) throws InterruptedException {
		showProgressBar(false);
		clickable = true;
		Thread.sleep(1000);
		JSONObject json = JSON.parseObject(error);
		Toast.makeText(ProcessSubmitActivity.this, json.get("message").toString(),
				Toast.LENGTH_SHORT).show();
	}

	private void submitHandle() {
		clickable = false;
		showProgressBar(true, "正在提交...");
		ProcessDealwith processDealwith = new ProcessDealwith();
		processDealwith.setDealType(dealType);
		processDealwith.setProcessFlowId(processFlowId);
		processDealwith.setMessage(submit_description.getText().toString());
		processDealwith.setManagerId(managerId);
		ProcessManager.dealWithProcess(this, processDealwith);

	}
}
