/*
 * Sign-in reminder: loads the member's setting with MemberManager.getMemberSignTime (keys
 * "signRemind" and "signTime", minutes before the sign time), lets the user pick a time or no
 * reminder, and saves it with updateMemberSignRemindTime or updateMemberSignRemind. On success it
 * returns the int extra "time" to MyFragment, 0 meaning no reminder.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.MemberManager;
import com.st.officecamp.model.Member;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;

import java.io.UnsupportedEncodingException;

public class ResultRemindActivity extends SwipeBackActivity implements HttpRequestHandler{
	public static final String TAG = "ResultRemindActivity";

	/**
	 * The choices and the minutes each stands for, at the same index; 0 is no reminder.
	 */
	private static final int[] REMIND_IDS = {R.id.remind_off, R.id.remind_5, R.id.remind_10, R.id.remind_15, R.id.remind_30};
	private static final int[] REMIND_TIMES = {0, 5, 10, 15, 30};

	private RadioGroup remindGroup;
	/**
	 * The minutes being saved, returned once the server has accepted them.
	 */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultremind);
		setTitle("签到提醒");

		remindGroup = (RadioGroup) super.findViewById(R.id.remind_group);

		MemberManager.getMemberSignTime(new HttpRequestHandler() {
			@Override
			public void onSuccess(String data) throws UnsupportedEncodingException {
				Object signRemind = JsonUtil.get(data, "signRemind");
				Object signTime = JsonUtil.get(data, "signTime");
				int minutes = 0;
				if (signTime != null && !Member.SignRemind.no.name().equals(signRemind)) {
					minutes = Integer.parseInt(signTime.toString());
				}
				for (int i = 0; i < REMIND_TIMES.length; i++) {
					if (REMIND_TIMES[i] == minutes) {
						remindGroup.check(REMIND_IDS[i]);
					}
				}
			}

			@Override
			public void onFailure(String error) {
				Log.i(TAG, "获取签到提醒失败:" + error);
			}
		});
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
			save();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void save() {
		int checkedId = remindGroup.getCheckedRadioButtonId();
		time = -1;
		for (int i = 0; i < REMIND_IDS.length; i++) {
			if (REMIND_IDS[i] == checkedId) {
				time = REMIND_TIMES[i];
			}
		}
		if (time < 0) {
			MessageUtils.showErrorMessage(this, "请选择提醒时间");
			return;
		}
		showProgressBar(true, "正在保存...");
		if (time == 0) {
			MemberManager.updateMemberSignRemind(this);
		} else {
			MemberManager.updateMemberSignRemindTime(this, time);
		}
	}

	@Override
	public void onSuccess(String response) throws UnsupportedEncodingException {
		showProgressBar(false);
		MessageUtils.showErrorMessage(this, "保存成功");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("time", time);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onFailure(String error) {
		showProgressBar(false);
		MessageUtils.showErrorMessage(this, "保存失败");
	}
}
