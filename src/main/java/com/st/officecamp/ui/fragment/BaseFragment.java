/*
 * Base fragment that listens for account events through AccountUtil from onCreate until onDestroy,
 * and forwards login checks, progress display and account callbacks to the hosting BaseActivity.
 * Every helper casts getActivity(), so the host must be a BaseActivity and the fragment attached.
 */
package com.st.officecamp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.st.officecamp.activity.BaseActivity;
import com.st.officecamp.util.AccountUtil;

public class BaseFragment extends Fragment implements AccountUtil.OnAccountListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with the removal in onDestroy.
        super.onCreate(savedInstanceState);
        //注册onAccountListener
        AccountUtil.registerAccountListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountUtil.removeAccountListener(this);

    }

    public boolean isLogin() {
        return getBaseActivity().isLogin();
    }

    public boolean isAdmin() {
        return getBaseActivity().isAdmin();
    }

    public final BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity, and returns null when the
        // fragment is detached.
        return (BaseActivity) super.getActivity();
    }

    public final void showProgress(int message) {
        getBaseActivity().showProgressBar(message);
    }

    public final void showProgress(boolean visible) {
        getBaseActivity().showProgressBar(visible);
    }

    public final void showProgress(String message) {
        getBaseActivity().showProgressBar(true, message);
    }

    @Override
    public void onLogin() {
        getBaseActivity().onLogin();
    }

    @Override
    public void onLogout() {
        getBaseActivity().onLogout();
   }

    @Override
    public void onUpdate() {

    }

    public boolean willLaunchLoginActivity(){
        return getBaseActivity().willLaunchLoginActivity();
    }

}
