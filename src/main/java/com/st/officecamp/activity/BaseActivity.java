package com.st.officecamp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.st.officecamp.common.AppManager;
import com.st.officecamp.model.Role;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;

/**
 * Base of every screen: tracked by AppManager while it lives, with one blocking progress dialog
 * and the login state of AccountUtil.
 */
public class BaseActivity extends AppCompatActivity {

    /** Role id of an enterprise manager. */
    private static final String ADMIN_ROLE_ID = "10001";

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // A request still under way must not leave the dialog behind.
        showProgressBar(false);
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public void showProgressBar(boolean show) {
        showProgressBar(show, null);
    }

    public void showProgressBar(int message) {
        showProgressBar(true, getString(message));
    }

    /**
     * Shows the screen's progress dialog with the given text, or updates it when it is already up;
     * false hides it.
     */
    public void showProgressBar(boolean show, String message) {
        if (!show) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public boolean isLogin() {
        return AccountUtil.getLoginUser() != null;
    }

    public boolean isAdmin() {
        User user = AccountUtil.getLoginUser();
        if (user == null || user.getRoles() == null) {
            return false;
        }
        for (Role role : user.getRoles()) {
            if (ADMIN_ROLE_ID.equals(role.getId())) {
                return true;
            }
        }
        return false;
    }

    public void onLogin() {
    }

    public void onLogout() {
    }

    /**
     * Opens the login screen when nobody is logged in.
     *
     * @return true if the login screen was started
     */
    public boolean willLaunchLoginActivity() {
        if (isLogin()) {
            return false;
        }
        startActivity(new Intent(this, LoginActivity.class));
        return true;
    }
}
