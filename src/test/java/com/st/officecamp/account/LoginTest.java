/*
 * Checks phone-and-password login and how failures reach request callbacks. The seed admin logs in
 * to the enterprise choice under the seed name. Wrong or empty fields are refused and leave no
 * logged-in user. Refused server replies, and replies whose success handler throws, are passed to
 * onFailure.
 */
package com.st.officecamp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.officecamp.R;
import com.st.officecamp.ServerTestBase;
import com.st.officecamp.activity.ChooseEnterpriseActivity;
import com.st.officecamp.activity.LoginActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.handler.SafeHandler;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Extends ServerTestBase directly, because none of the account helpers for codes, captchas or
 * dialogs are needed.
 */
public class LoginTest extends ServerTestBase {

    @Test
    public void seedAdminLogsInAndChoosesEnterprise() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.phone, ADMIN_PHONE);
        type(login, R.id.passw, PASSWORD);
        click(login, R.id.phonelogin);
        waitForStarted(login, ChooseEnterpriseActivity.class);
        // The logged-in user is set from the login reply before the enterprise is chosen.
        assertEquals("王经理", AccountUtil.getLoginUser().getName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.phone, ADMIN_PHONE);
        type(login, R.id.passw, "wrong1");
        click(login, R.id.phonelogin);
        // The server refuses the wrong password, so the toast is awaited.
        waitForToast("手机号或密码错误");
        // an empty field is named before anything is sent, the phone first
        type(login, R.id.passw, "");
        click(login, R.id.phonelogin);
        // With the phone still filled in, the empty password is named at once.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "");
        click(login, R.id.phonelogin);
        // With both fields empty, the phone is named, so it is checked first.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts stored a logged-in user.
        assertNull(AccountUtil.getLoginUser());
    }

    /** A refused request, and a reply its caller fails to read, end in the caller's onFailure. */
    @Test
    public void failuresReachTheCaller() throws Exception {
        // Before any login the department call is refused as not logged in.
        assertTrue(reply(h -> DepartmentManager.toplevel(h)).contains("用户未登录"));
        enterEnterprise(EMPLOYEE_PHONE);
        // An employee may not delete departments, and the refusal reaches the caller.
        assertTrue(reply(h -> DepartmentManager.deleteDepartment(h, "x")).contains("无权限"));
        String[] failed = new String[1];
        // The handler's onSuccess throws on the body. The test expects SafeHandler to pass that
        // same body to onFailure rather than let the exception escape.
        SafeHandler.onSuccess(new HttpRequestHandler() {
            public void onSuccess(String body) {
                throw new IllegalStateException(body);
            }

            public void onFailure(String body) {
                failed[0] = body;
            }
        }, "{}", 200);
        assertEquals("{}", failed[0]);
    }
}
