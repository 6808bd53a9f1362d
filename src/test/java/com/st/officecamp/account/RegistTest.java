/*
 * Covers registration by phone. A new number passes the captcha and an SMS code read from the
 * server's store under the "regist" purpose, sets a password, and can then log in. A new account
 * belongs to no enterprise, so the add panel shows. The form's local checks run in a fixed order
 * before anything is sent. A taken number and a code never sent are refused by the server.
 */
package com.st.officecamp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.st.officecamp.R;
import com.st.officecamp.activity.ChooseEnterpriseActivity;
import com.st.officecamp.activity.EnterpriseAddActivity;
import com.st.officecamp.activity.LoginActivity;
import com.st.officecamp.activity.RegistActivity;
import com.st.officecamp.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistTest extends AccountTestBase {

    /**
     * A number not in the seed data, so it can register.
     */
    private static final String NEW_PHONE = "13900000009";

    @Test
    public void newUserRegistersThenLogsIn() throws Exception {
        RegistActivity regist = start(RegistActivity.class, null);
        type(regist, R.id.phone, NEW_PHONE);
        click(regist, R.id.timeButton);
        passCaptcha(regist);
        type(regist, R.id.phoneCode, smsCode(NEW_PHONE, "regist"));
        // Once a code has been requested the code button stays disabled.
        assertFalse(regist.findViewById(R.id.timeButton).isEnabled());
        type(regist, R.id.passw, "abcdef");
        type(regist, R.id.passwcom, "abcdef");
        click(regist, R.id.subm);
        waitForToast("注册成功");
        LoginActivity login = start(LoginActivity.class, waitForStarted(regist, LoginActivity.class));

        type(login, R.id.phone, NEW_PHONE);
        type(login, R.id.passw, "abcdef");
        click(login, R.id.phonelogin);
        ChooseEnterpriseActivity choose = start(ChooseEnterpriseActivity.class,
                waitForStarted(login, ChooseEnterpriseActivity.class));
        assertNotNull(AccountUtil.getLoginUser());
        // a new account belongs to no enterprise yet: the add panel shows
        final View add = choose.findViewById(R.id.enadd_layout);
        // The panel only shows after the empty enterprise list has loaded.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        waitForStarted(choose, EnterpriseAddActivity.class);
    }

    @Test
    public void formIsCheckedBeforeAnythingIsSent() throws Exception {
        RegistActivity regist = start(RegistActivity.class, null);
        // Each row holds phone, SMS code, password, confirmation and the expected toast. Each row
        // fixes the field the previous row failed on, so together the rows show the check order.
        String[][] cases = {
                {"", "", "", "", "手机号不能为空"},
                {"1380000", "", "", "", "手机号格式不正确"},
                {NEW_PHONE, "", "", "", "手机验证码不能为空"},
                {NEW_PHONE, "123456", "abc", "abc", "密码长度不能少于6位"},
                {NEW_PHONE, "123456", "abcdef", "abcdeg", "两次密码不一致"},
        };
        for (String[] c : cases) {
            type(regist, R.id.phone, c[0]);
            type(regist, R.id.phoneCode, c[1]);
            type(regist, R.id.passw, c[2]);
            type(regist, R.id.passwcom, c[3]);
            click(regist, R.id.subm);
            // No wait is needed: each refusal here is local and immediate.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // a taken number gets no captcha, and a code never sent is refused by the server
        type(regist, R.id.phone, ADMIN_PHONE);
        click(regist, R.id.timeButton);
        // A registered number is refused when a code is requested, so no captcha opens.
        waitForToast("手机号已注册");
        type(regist, R.id.phone, NEW_PHONE);
        // The code and password from the last row remain, so only the confirmation is changed to
        // make the form pass the local checks.
        type(regist, R.id.passwcom, "abcdef");
        click(regist, R.id.subm);
        waitForToast("请求的验证码不存在");
        // No refused step logs anyone in.
        assertNull(AccountUtil.getLoginUser());
    }
}
