/*
 * Runs the first step of password recovery: it checks a phone number locally, asks the server
 * whether it is registered, and then opens ImgCodeActivity for an image code. When that screen
 * reports success, it starts the countdown button and requests an SMS code for the "getbackpassw"
 * purpose. Submitting sends the phone and SMS code to MemberManager.checkPhoneCode, with this
 * activity as the handler. A successful check passes the trimmed phone and code on to
 * ForgetPasswSecondActivity.
 */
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
import com.st.officecamp.ui.widget.TimeButton;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;

public class ForgetPasswFirstActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler{
	
	
	private EditText phoneCodeView;
	private EditText phoneView;
	private TimeButton timeButtonView;
	private TextView submView;
	
	/**
	 * Request code used to start ImgCodeActivity; onActivityResult matches on it to tell that
	 * screen's result apart from any other.
	 */
	private final int checkImgCode =1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeContentView(R.layout.activity_forgetpassw_first);

		phoneCodeView = (EditText) super.findViewById(R.id.phoneCode);
		phoneView = (EditText) super.findViewById(R.id.phone);
		timeButtonView = (TimeButton) super.findViewById(R.id.timeButton);
		submView=(TextView) super.findViewById(R.id.subm);
		
		submView.setOnClickListener(this);
		timeButtonView.setOnClickListener(this);
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case checkImgCode:
			if(data!=null&&data.getExtras()!=null){
				// Bundle.getBoolean returns false when the key is missing, so only an explicit
				// true from the image-code screen starts the countdown and sends the SMS code.
				Boolean isCheck=data.getExtras().getBoolean("isCheck");
				if(isCheck!=null&&isCheck){
					timeButtonView.beginTime();
					sendPhonecode();
				}
			}
			break;

		default:
			break;
		}
		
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
	
	public void sendPhonecode() {
		String phone=phoneView.getText().toString();
		// A success is not shown; a failure shows the server's message.
		SystemManager.sendPhonecode(new HttpRequestHandler() {

			@Override
			public void onSuccess(String data) throws UnsupportedEncodingException {
			}
			
			@Override
			public void onFailure(String data) {
				showFailure(data, "验证码发送失败");
			}
		},phoneView.getText().toString(),"getbackpassw");
	}

	/**
	 * The SMS code is never requested straight from the button: the phone must pass local checks
	 * and a server "result" of "yes", and the image code must then succeed, before sendPhonecode
	 * runs from onActivityResult.
	 */
	public void getphoneCode(){
		if (checkphone()) {
			MemberManager.checkPhone(new HttpRequestHandler() {

				@Override
				public void onFailure(String data) {
					showFailure(data, "手机号校验失败");
				}

				@Override
				public void onSuccess(String data) throws UnsupportedEncodingException {
					String result=(String) JsonUtil.get(data, "result");
					if(result.equals("yes")){
						Intent intent = new Intent(ForgetPasswFirstActivity.this,ImgCodeActivity.class);
						startActivityForResult(intent,checkImgCode);
					}else{
						MessageUtils.showErrorMessage(ForgetPasswFirstActivity.this, "手机号未注册");
					}
					
					
				}
				
			},phoneView.getText().toString());
				
			
		}
	}
	/**
	 * The progress bar shown here is hidden again in onSuccess or onFailure, which receive the
	 * checkPhoneCode response because this activity is passed as the handler.
	 */
	public void  sub(){
		if (vilida()) {
			showProgressBar(true);
			MemberManager.checkPhoneCode(this, phoneView.getText().toString(), phoneCodeView.getText().toString(), "getbackpassw");
			
		}
	}
	public boolean vilida() {
		String phoneCode = phoneCodeView.getText().toString();
		// The phone is checked before the code, so an empty phone reports only the phone error
		// even when the code is also empty.
		if (!checkphone()) {
			return false;
		}	else if (ValidationUtil.isNull(phoneCode)) {
			MessageUtils.showErrorMessage(this, "手机验证码不能为空");
			return false;
		}
		return true;
		
	}
	public boolean checkphone() {
		String phone = phoneView.getText().toString();
		// Emptiness is tested before format, so each failure shows exactly one message and returns
		// false.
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
		Intent intent = new Intent(this,ForgetPasswSecondActivity.class);
		Bundle bundle = new Bundle();
		// The fields are read again when the response arrives, so the values passed on are the
		// ones in the fields now, trimmed of surrounding spaces.
		bundle.putString("phone", phoneView.getText().toString().trim());
		bundle.putString("code", phoneCodeView.getText().toString().trim());
		intent.putExtras(bundle);
		startActivity(intent);
 	}

	@Override
	public void onFailure(String data) {
		showProgressBar(false);
		// The response body is not read: every failure, including network errors, shows the
		// wrong-or-expired code message.
		MessageUtils.showErrorMessage(this, "手机验证码错误或已过期");
	}		

	/**
	 * Shows the "message" of a failure's error JSON when there is one, otherwise the given text.
	 */
	private void showFailure(String data, String text) {
		String message = (String) JsonUtil.get(data, "message");
		MessageUtils.showErrorMessage(this, message != null ? message : text);
	}

}
