/*
 * Settings screen with two rows: one opens UpdatePasswActivity, the other asks for confirmation
 * and then requests a logout through SystemManager, passing this activity as its
 * HttpRequestHandler. A successful reply shows a message, reads the push client id, logs the local
 * account out and asks ClientDeviceManager to unbind that id, opening IndexActivity once the
 * unbind succeeds. A failed logout reply only hides the progress bar and shows a message.
 */
package com.st.officecamp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ClientDeviceManager;
import com.st.officecamp.api.manager.SystemManager;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.PushManagerUtil;

import java.io.UnsupportedEncodingException;

public class SetingActivity extends SwipeBackActivity implements OnClickListener,HttpRequestHandler
{
	private RelativeLayout securityView;
	private RelativeLayout logoutView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		securityView=(RelativeLayout) super.findViewById(R.id.security);		
		logoutView=(RelativeLayout) super.findViewById(R.id.logout_layout);
		securityView.setOnClickListener(this);
		logoutView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.security:
			
				Intent intent = new Intent(SetingActivity.this, UpdatePasswActivity.class);
				startActivity(intent);
				break;
			case R.id.logout_layout:
				logout();
				break;
		}
	}
	/**
	 * Nothing is sent until the positive button is pressed; the negative button has no listener,
	 * so it only dismisses the dialog.
	 */
	public void logout(){    

				AlertDialog.Builder builder=new AlertDialog.Builder(this);    
				builder.setTitle("提示");    
				builder.setMessage("确定退出登录?");    
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {    
				public void onClick(DialogInterface dialog, int which) {    
					showProgressBar(true,"正在退出...");
					// The progress bar shown just above is hidden again in onSuccess or onFailure.
					SystemManager.logout(SetingActivity.this);
					
				}    
				});    
				builder.setNegativeButton("取消",null);    
				builder.show();    
	}
	@Override
	public void onSuccess(String data) throws UnsupportedEncodingException
	{
		showProgressBar(false);
		MessageUtils.showErrorMessage(SetingActivity.this,"退出成功");
		// The client id is read before AccountUtil.logout() runs and is handed to unbind as the
		// last argument below.
		String cid = PushManagerUtil.getClientId(SetingActivity.this);
		AccountUtil.logout();
		ClientDeviceManager.unbind(new HttpRequestHandler(){
			@Override
			public void onSuccess(String data) throws UnsupportedEncodingException, InterruptedException {
				Intent intent = new Intent(SetingActivity.this, IndexActivity.class);
				startActivity(intent);
					
			}
			@Override
			public void onFailure(String data) throws InterruptedException{
				// Expects the failure body to be a JSON object with a message field, whose text is
				// shown as a toast.
				JSONObject json = JSON.parseObject(data);
				Toast.makeText(SetingActivity.this,json.get("message").toString(),Toast.LENGTH_SHORT).show();	
			}
		},cid);
		
	}
	
	@Override
	public void onFailure(String data){
		showProgressBar(false);
		MessageUtils.showErrorMessage(this,"退出失败");
	}
}
