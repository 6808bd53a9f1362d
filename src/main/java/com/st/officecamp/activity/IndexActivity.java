/*
 * Serves as the landing screen, with entries for login, registration and the protocol page. On
 * creation, a logged-in user is forwarded to ChooseEnterpriseActivity when the stored user has no
 * enterprise id, and to MainActivity otherwise. Back finishes every activity through AppManager
 * instead of returning.
 */
package com.st.officecamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;

public class IndexActivity extends BaseActivity implements View.OnClickListener {

	private TextView registView;
	private TextView phoneLoginView;
	private RelativeLayout xieyiLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		registView = (TextView) super.findViewById(R.id.regist);
		phoneLoginView = (TextView) super.findViewById(R.id.login);
		xieyiLayout = (RelativeLayout) super.findViewById(R.id.xieyi_layout);

		registView.setOnClickListener(this);
		phoneLoginView.setOnClickListener(this);
		xieyiLayout.setOnClickListener(this);

		checkLogin();

	}

	/*
	 * 检测是否已登录
	 */
	public void checkLogin() {
		// This screen is not finished after forwarding, so it stays beneath the next screen.
		if (isLogin()) {
			User user = AccountUtil.getLoginUser();
			// TextUtils.isEmpty treats null and "" alike, so either one sends the user to choose
			// an enterprise.
			if (TextUtils.isEmpty(user.getEnterpriseId())) {
				Intent intent = new Intent(this, ChooseEnterpriseActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back always goes through AppManager rather than the default
		// finish.
		AppManager.getAppManager().finishAllActivity();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login) {
			Intent inten = new Intent(IndexActivity.this, LoginActivity.class);
			startActivity(inten);
		} else if (v.getId() == R.id.regist) {
			Intent intent = new Intent(IndexActivity.this, RegistActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.xieyi_layout) {
			Intent intent = new Intent(IndexActivity.this, ProtocolActivity.class);
			startActivity(intent);
		}
	}
}
