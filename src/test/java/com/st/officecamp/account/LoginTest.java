package com.st.officecamp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.st.officecamp.R;
import com.st.officecamp.ServerTestBase;
import com.st.officecamp.activity.ChooseEnterpriseActivity;
import com.st.officecamp.activity.LoginActivity;
import com.st.officecamp.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestBase {

    @Test
    public void seedAdminLogsInAndChoosesEnterprise() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.phone, ADMIN_PHONE);
        type(login, R.id.passw, PASSWORD);
        click(login, R.id.phonelogin);
        waitForStarted(login, ChooseEnterpriseActivity.class);
        assertEquals("王经理", AccountUtil.getLoginUser().getName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.phone, ADMIN_PHONE);
        type(login, R.id.passw, "wrong1");
        click(login, R.id.phonelogin);
        waitForToast("手机号或密码错误");
        // an empty field is named before anything is sent, the phone first
        type(login, R.id.passw, "");
        click(login, R.id.phonelogin);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "");
        click(login, R.id.phonelogin);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(AccountUtil.getLoginUser());
    }
}
