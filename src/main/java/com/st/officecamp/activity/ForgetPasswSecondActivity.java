/*
 * Runs the second step of password recovery: it takes the phone and SMS code passed in by
 * ForgetPasswFirstActivity and checks the new password and its confirmation. It then submits all
 * three through MemberManager.getBackPassW, with this activity as the handler. Success shows a
 * toast and opens LoginActivity. Failure turns the server's errorCode into a specific message.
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
import com.st.officecamp.util.ErrorHelper;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;

public class ForgetPasswSecondActivity extends SwipeBackActivity implements View.OnClickListener, HttpRequestHandler{
	
	private EditText passwView;
	private EditText passwComView;
	private TextView submView;
	private String phone;
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeContentView(R.layout.activity_forgetpassw_second);

		passwView = (EditText) super.findViewById(R.id.passw);
		passwComView = (EditText) super.findViewById(R.id.passwcom);
		submView=(TextView) super.findViewById(R.id.sure);
		
		submView.setOnClickListener(this);
		// Without extras, phone and code stay null and are still sent unchanged in sub.
		if (getIntent().getExtras()!=null) {
			phone = getIntent().getExtras().getString("phone");
		}
		if (getIntent().getExtras()!=null) {
	    code = getIntent().getExtras().getString("code");
		}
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
	
	public void  sub(){
		if (vilida()) {
			showProgressBar(true);
			MemberManager.getBackPassW(this, phone, passwView.getText().toString(), code);
			
		}
	}
	/**
	 * Each field is checked for emptiness and length on its own before they are compared; for
	 * example, a valid password with an empty confirmation reports the empty-field message rather
	 * than a mismatch.
	 */
	public boolean vilida(){
		String passw = passwView.getText().toString();
		String passwCom = passwComView.getText().toString();
		if (ValidationUtil.isNull(passw)) {
			MessageUtils.showErrorMessage(this, "密码不能为空");
			return false;
		}else if(!ValidationUtil.isMoreLength(passw,5)){
			MessageUtils.showErrorMessage(this, "密码长度不能少于6位");
        	return false;
		}else if (ValidationUtil.isNull(passwCom)) {
			MessageUtils.showErrorMessage(this, "密码不能为空");
			return false;
		}else if(!ValidationUtil.isMoreLength(passwCom,5)){
			MessageUtils.showErrorMessage(this, "密码长度不能少于6位");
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
		MessageUtils.showMiddleToast(this, "找回密码成功");
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		
	}

	@Override
	public void onFailure(String data) {
		showProgressBar(false);
			// A body without an Integer "errorCode" (a network or server error) gets the generic
			// text.
			Integer errorcode=(Integer) JsonUtil.get(data,"errorCode");
			// Calling equals on the constants means a null errorcode cannot throw; it simply falls
			// through to the final branch.
			if (ErrorHelper.VERIFY_CODE_NO_EXIST.equals(errorcode)) {
				MessageUtils.showErrorMessage(this, "验证码校验失败");
			}else if (ErrorHelper.PHONE_NOT_REGISTER.equals(errorcode)) {
				MessageUtils.showErrorMessage(this, "手机号未注册");
			}else if (ErrorHelper.VERIFY_CODE_NO_MATCH.equals(errorcode)) {
				MessageUtils.showErrorMessage(this, "验证码不正确");
			}else{
				MessageUtils.showErrorMessage(this, "重置失败");
			}
			
		
	}

}
