/*
 * Logs a user in with phone and password. vilida checks that both are filled, SystemManager.login
 * sends them, and the nested handler reads returnCode from the reply. On 0, the "user" object is
 * parsed and stored via AccountUtil.login, this device's push client id is bound to that user, and
 * ChooseEnterpriseActivity opens. Any other code shows a wrong-credentials message. The device
 * bind's handler ignores both outcomes, and navigation does not wait for it.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ClientDeviceManager;
import com.st.officecamp.api.manager.SystemManager;
import com.st.officecamp.model.ClientDevice;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.PushManagerUtil;
import com.st.officecamp.util.ValidationUtil;

import java.io.UnsupportedEncodingException;

public class LoginActivity extends SwipeBackActivity implements View.OnClickListener  {

	private TextView passwView, phoneView, getbackpasswView, phoneLoginView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		phoneView       = (TextView) super.findViewById(R.id.phone);
		passwView       = (TextView) super.findViewById(R.id.passw);
		phoneLoginView  = (TextView) super.findViewById(R.id.phonelogin);
		getbackpasswView        = (TextView) super.findViewById(R.id.getbackpassw);
		getbackpasswView.setOnClickListener(this);
		phoneLoginView.setOnClickListener(this);
	}
	

	
	
	@Override
	public void onClick(View view) {
		// Only these two views have listeners; the reset link opens ForgetPasswFirstActivity.
		if(view.getId() == R.id.phonelogin){
			phoneLogin();
		}
		else if(view.getId() == R.id.getbackpassw){
			Intent intent = new Intent(LoginActivity.this, ForgetPasswFirstActivity.class);
			startActivity(intent);
		}
	}
	
	public void phoneLogin() {
		if(vilida()){
			showProgressBar(true,"正在登录...");
			String phone = phoneView.getText().toString();
			String passw = passwView.getText().toString();
			SystemManager.login(new HttpRequestHandler() {
				@Override
				public void onSuccess(String response) throws UnsupportedEncodingException {
					showProgressBar(false);
					// The value is cast to Integer, so returnCode must be a JSON integer. 0 is
					// success and any other code is reported as a wrong phone or password.
					Integer errorcode = (Integer) JsonUtil.get(response, "returnCode");
					if(errorcode.equals(0)){
						User user = JsonUtil.paseJaveBean(response, "user", User.class);
						AccountUtil.login(user);
						
						//绑定当前设备
						ClientDevice clientDevice = new ClientDevice();
						clientDevice.setId(PushManagerUtil.getClientId(LoginActivity.this));
						clientDevice.setUserId(user.getId());
						// The bind outcome is discarded, and startActivity below is called right
						// after the request, without waiting for it.
						ClientDeviceManager.bind(new HttpRequestHandler() {
							
							@Override
							public void onSuccess(String response) throws UnsupportedEncodingException {
							}
							
							@Override
							public void onFailure(String error) {
							
							}
						}, clientDevice);
						
						Intent intent = new Intent(LoginActivity.this, ChooseEnterpriseActivity.class);
						LoginActivity.this.startActivity(intent);
					}else{
						MessageUtils.showErrorMessage(LoginActivity.this, "手机号或密码错误");
					}
				}
				@Override
				public void onFailure(String error) {
					showProgressBar(false);
					MessageUtils.showErrorMessage(LoginActivity.this, "登录失败");
				}
			}, phone, passw);
		}
	}
		
		
	/**
	 * Phone is checked before password, and only the first empty one is reported.
	 */
	public boolean vilida(){
		String phone = phoneView.getText().toString();
		String passw = passwView.getText().toString();
		if(ValidationUtil.isNull(phone)){
			MessageUtils.showErrorMessage(this, "手机号不能为空");
			return false;
		}else if(ValidationUtil.isNull(passw)){
			MessageUtils.showErrorMessage(this, "密码不能为空");
			return false;
		}
		return true;
	}
}
