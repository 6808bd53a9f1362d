/*
 * Password-change screen. sub runs vilida, shows a progress bar and hands the new and old
 * passwords to MemberManager.updatePassword with this screen as the HttpRequestHandler. onSuccess
 * or onFailure then hides the bar and shows the outcome, and the screen finishes only on success.
 */
package com.st.officecamp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.MemberManager;
import com.st.officecamp.util.ErrorHelper;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;

/**
 * Changes the logged-in member's password: the old one, then a new one typed twice, checked as in
 * ForgetPasswSecondActivity.
 */
public class UpdatePasswActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler{

	private EditText oldPasswView;
	private EditText passwView;
	private EditText passwComView;
	private TextView submView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, because they look up views
		// inside it.
		setSwipeContentView(R.layout.activity_updatepassw);
		setTitle("修改密码");

		oldPasswView = (EditText) super.findViewById(R.id.oldpassw);
		passwView = (EditText) super.findViewById(R.id.passw);
		passwComView = (EditText) super.findViewById(R.id.passwcom);
		submView = (TextView) super.findViewById(R.id.sure);

		submView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			sub();
			break;

		default:
			break;
		}
	}

	public void sub(){
		// When a check fails, nothing is sent and no progress bar is shown.
		if (vilida()) {
			showProgressBar(true,"正在提交...");
			// The new password goes first, then the old one.
			MemberManager.updatePassword(this, passwView.getText().toString(), oldPasswView.getText().toString());
		}
	}

	/**
	 * Checks run in order and stop at the first failure, so only one message shows. The old
	 * password is checked only for being empty and is never compared with the new one.
	 */
	public boolean vilida(){
		String oldPassw = oldPasswView.getText().toString();
		String passw = passwView.getText().toString();
		String passwCom = passwComView.getText().toString();
		if (ValidationUtil.isNull(oldPassw)) {
			MessageUtils.showErrorMessage(this, "原密码不能为空");
			return false;
		}else if (ValidationUtil.isNull(passw)) {
			MessageUtils.showErrorMessage(this, "新密码不能为空");
			return false;
		}else if(!ValidationUtil.isMoreLength(passw,5)){
			MessageUtils.showErrorMessage(this, "密码长度不能少于6位");
			return false;
		}else if (ValidationUtil.isNull(passwCom)) {
			MessageUtils.showErrorMessage(this, "确认密码不能为空");
			return false;
		}else if (!passw.equals(passwCom)) {
			MessageUtils.showErrorMessage(this, "两次密码不一致");
			return false;
		}
		return true;
	}

	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException {
		showProgressBar(false);
		MessageUtils.showErrorMessage(this, "修改成功");
		finish();
	}

	@Override
	public void onFailure(String data) {
		showProgressBar(false);
		// The constant is the receiver of equals, so a missing errorCode gives false and leads to
		// the generic failure message.
		Object errorcode = JsonUtil.get(data, "errorCode");
		if (ErrorHelper.INVALID_PASSWORD.equals(errorcode)) {
			MessageUtils.showErrorMessage(this, "原密码错误");
		}else{
			MessageUtils.showErrorMessage(this, "修改失败");
		}
	}

}
