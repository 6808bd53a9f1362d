package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.MemberManager;
import com.st.officecamp.api.manager.SystemManager;
import com.st.officecamp.model.Member;
import com.st.officecamp.ui.widget.TimeButton;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;

/**
 * Registration: an unregistered phone passes the image captcha before an SMS code is sent, then
 * the phone, code and a confirmed password go to MemberManager.regist; success leads to login.
 */
public class RegistActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler{

	private EditText phoneView;
	private EditText phoneCodeView;
	private EditText passwView;
	private EditText passwComView;
	private TimeButton timeButtonView;
	private TextView submView;

	/**
	 * Request code for ImgCodeActivity, as in ForgetPasswFirstActivity.
	 */
	private final int checkImgCode =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeContentView(R.layout.activity_regist);
		setTitle("注册");

		phoneView = (EditText) super.findViewById(R.id.phone);
		phoneCodeView = (EditText) super.findViewById(R.id.phoneCode);
		passwView = (EditText) super.findViewById(R.id.passw);
		passwComView = (EditText) super.findViewById(R.id.passwcom);
		timeButtonView = (TimeButton) super.findViewById(R.id.timeButton);
		submView = (TextView) super.findViewById(R.id.subm);

		submView.setOnClickListener(this);
		timeButtonView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The SMS goes out only after the captcha screen returns "isCheck" true.
		case checkImgCode:
			if(data!=null&&data.getExtras()!=null&&data.getExtras().getBoolean("isCheck")){
				timeButtonView.beginTime();
				sendPhonecode();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeButton:
			getphoneCode();
			break;

		case R.id.subm:
			sub();
			break;

		default:
			break;
		}
	}

	/**
	 * The registration code is sent under the flag "regist"; the reply is not read.
	 */
	public void sendPhonecode() {
		SystemManager.sendPhonecode(new HttpRequestHandler() {

			@Override
			public void onSuccess(String data) throws UnsupportedEncodingException {
			}

			@Override
			public void onFailure(String data) {
			}
		},phoneView.getText().toString(),"regist");
	}

	/**
	 * Checks the number's format locally, then asks the server whether it is registered; only an
	 * unregistered number opens the captcha screen.
	 */
	public void getphoneCode(){
		if (checkphone()) {
			MemberManager.checkPhone(new HttpRequestHandler() {

				@Override
				public void onFailure(String data) {
				}

				@Override
				public void onSuccess(String data) throws UnsupportedEncodingException {
					String result=(String) JsonUtil.get(data, "result");
					if("yes".equals(result)){
						MessageUtils.showErrorMessage(RegistActivity.this, "手机号已注册");
					}else{
						Intent intent = new Intent(RegistActivity.this,ImgCodeActivity.class);
						startActivityForResult(intent,checkImgCode);
					}
				}

			},phoneView.getText().toString());
		}
	}

	public void sub(){
		if (vilida()) {
			showProgressBar(true,"正在注册...");
			Member member = new Member();
			member.setPhone(phoneView.getText().toString().trim());
			member.setCode(phoneCodeView.getText().toString().trim());
			member.setPassword(passwView.getText().toString());
			MemberManager.regist(this, member);
		}
	}

	/**
	 * Phone first, then the SMS code, then the two passwords as in ForgetPasswSecondActivity.
	 */
	public boolean vilida() {
		String phoneCode = phoneCodeView.getText().toString();
		String passw = passwView.getText().toString();
		String passwCom = passwComView.getText().toString();
		if (!checkphone()) {
			return false;
		}else if (ValidationUtil.isNull(phoneCode)) {
			MessageUtils.showErrorMessage(this, "手机验证码不能为空");
			return false;
		}else if (ValidationUtil.isNull(passw)) {
			MessageUtils.showErrorMessage(this, "密码不能为空");
			return false;
		}else if(!ValidationUtil.isMoreLength(passw,5)){
			MessageUtils.showErrorMessage(this, "密码长度不能少于6位");
			return false;
		}else if (ValidationUtil.isNull(passwCom)) {
			MessageUtils.showErrorMessage(this, "密码不能为空");
			return false;
		}else if (!passw.equals(passwCom)) {
			MessageUtils.showErrorMessage(this, "两次密码不一致");
			return false;
		}
		return true;
	}

	public boolean checkphone() {
		String phone = phoneView.getText().toString();
		if (ValidationUtil.isNull(phone)) {
			MessageUtils.showErrorMessage(this, "手机号不能为空");
			return false;
		}else if(!ValidationUtil.isMobile(phone)){
			MessageUtils.showErrorMessage(this, "手机号格式不正确");
			return false;
		}
		return true;
	}

	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException {
		showProgressBar(false);
		MessageUtils.showMiddleToast(this, "注册成功");
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onFailure(String data) {
		showProgressBar(false);
		// A server refusal carries its text (phone taken, code wrong or expired); anything else
		// gets the generic text.
		Object message = JsonUtil.get(data, "message");
		MessageUtils.showErrorMessage(this, message != null ? message.toString() : "注册失败");
	}

}
