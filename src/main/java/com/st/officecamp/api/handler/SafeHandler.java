/*
 * Dispatches request outcomes. onFailure first shows network or status-specific messages and
 * starts side effects: on 401 it logs out and returns to the index screen, and on 405 it refreshes
 * the member's roles. Only then does it pass the body to the caller's handler. onSuccess forwards
 * to the handler and falls back to onFailure if the handler throws. Exceptions from these
 * callbacks are caught and printed rather than passed back to the HTTP library.
 */
package com.st.officecamp.api.handler;

import android.content.Intent;

import com.st.officecamp.R;
import com.st.officecamp.activity.IndexActivity;
import com.st.officecamp.api.manager.MemberManager;
import com.st.officecamp.common.AppManager;
import com.st.officecamp.common.MyApplication;
import com.st.officecamp.model.Member;
import com.st.officecamp.model.User;
import com.st.officecamp.util.AccountUtil;
import com.st.officecamp.util.JsonUtil;
import com.st.officecamp.util.MessageUtils;
import com.st.officecamp.util.NetWorkHelper;

import java.io.UnsupportedEncodingException;

public class SafeHandler {

    public static final String ERRORCODE = "errorCode";
    public static final String RETURNCODE = "returnCode";
    public static void onFailure(HttpRequestHandler handler,
            String responseString, int statusCode) {
        try {
            boolean isNetAvailable = NetWorkHelper.isNetAvailable(MyApplication
                    .getMyApplication());
            // The network check and the status checks below are independent, so an offline failure
            // with status 0 shows two messages.
            if (!isNetAvailable) {
                MessageUtils
                        .showErrorMessage(
                                null,
                                MyApplication.getMyApplication().getResources()
                                        .getString(
                                                R.string.error_network_disconnect));
            }

            // Status 0 gets the generic network-exception message.
            if (statusCode == 0) {
                MessageUtils
                        .showErrorMessage(null, MyApplication
                                .getMyApplication().getResources().getString(
                                        R.string.error_network_exception));
            }
            if (statusCode == 401) {//未登陆
                MessageUtils.showErrorMessage(null, "未登录");
                //清除用户信息
                AccountUtil.logout();
                //重新登录
                Intent intent = new Intent(MyApplication.getMyApplication(),
                        IndexActivity.class);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getMyApplication().startActivity(intent);
                // Closes every other activity so the user cannot navigate back into screens from
                // the logged-out session.
                AppManager.getAppManager().finishAllActivityExcept(
                        IndexActivity.class);
            } else if (statusCode == 405) {//权限
                MessageUtils.showErrorMessage(null, "无权限");
                // Refreshes the stored user's roles from the member detail so later permission
                // checks see current roles; a failure of this refresh is ignored.
                MemberManager.getMemberDetail(new HttpRequestHandler() {

                    @Override
                    public void onSuccess(String responseString)
                            throws UnsupportedEncodingException,
                            InterruptedException {
                        Member member = JsonUtil.paseJaveBean(responseString,
                                "member",
                                Member.class);
                        User user = AccountUtil.getLoginUser();
                        user.setRoles(member.getRoleList());
                        AccountUtil.updateUser(user);
                    }

                    @Override
                    public void onFailure(String responseString)
                            throws InterruptedException {

                    }

                });
            }
            // The caller's handler still runs for every status, after any logout or role refresh
            // has been started.
            handler.onFailure(responseString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onSuccess(HttpRequestHandler handler,
            String responseString, int statusCode) {
        try {
            handler.onSuccess(responseString);
        } catch (Exception e) {
            e.printStackTrace();
            // If the handler throws while processing a good response, for example on a parse
            // error, the same body goes to onFailure with the original status. A 200 therefore
            // skips the 401/405 branches and only hits the network checks.
            onFailure(handler, responseString, statusCode);
        }
    }

}
