/*
 * Drives the forgotten-password flow in two steps. The first screen takes the phone, then the
 * captcha opened by the code button, then the SMS code, which is read from the server's store
 * under the "getbackpassw" purpose. The second screen takes the new password twice. Local checks
 * raise their toast or field error at once. Server refusals arrive later and are awaited. The
 * second step can also be started directly with phone and code extras.
 */
package com.st.officecamp.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.st.officecamp.R;
import com.st.officecamp.activity.ChooseEnterpriseActivity;
import com.st.officecamp.activity.ForgetPasswFirstActivity;
import com.st.officecamp.activity.ForgetPasswSecondActivity;
import com.st.officecamp.activity.ImgCodeActivity;
import com.st.officecamp.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswTest extends AccountTestBase {

    @Test
    public void passwordIsResetBySmsCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.getbackpassw);
        ForgetPasswFirstActivity first = start(ForgetPasswFirstActivity.class,
                waitForStarted(login, ForgetPasswFirstActivity.class));
        type(first, R.id.phone, EMPLOYEE_PHONE);
        click(first, R.id.timeButton);
        // The code button opens the captcha screen. The SMS is only sent once the captcha's result
        // is handed back to this screen.
        passCaptcha(first);
        type(first, R.id.phoneCode, smsCode(EMPLOYEE_PHONE, "getbackpassw"));
        click(first, R.id.subm);
        ForgetPasswSecondActivity second = start(ForgetPasswSecondActivity.class,
                waitForStarted(first, ForgetPasswSecondActivity.class));
        type(second, R.id.passw, "newpass");
        type(second, R.id.passwcom, "newpass");
        click(second, R.id.sure);
        waitForToast("找回密码成功");
        // After a reset the second step opens the login screen, and the new password is accepted
        // there.
        login = start(LoginActivity.class, waitForStarted(second, LoginActivity.class));
        type(login, R.id.phone, EMPLOYEE_PHONE);
        type(login, R.id.passw, "newpass");
        click(login, R.id.phonelogin);
        waitForStarted(login, ChooseEnterpriseActivity.class);
    }

    @Test
    public void firstStepRefusesUnknownPhoneBadCaptchaAndBadSmsCode() throws Exception {
        ForgetPasswFirstActivity first = start(ForgetPasswFirstActivity.class, null);
        // An empty phone is refused before anything else is looked at.
        click(first, R.id.subm);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(first, R.id.phone, "13900000009");
        click(first, R.id.timeButton);
        // An unregistered number is refused by the server when a code is requested, so this toast
        // is awaited.
        waitForToast("手机号未注册");
        type(first, R.id.phone, EMPLOYEE_PHONE);
        click(first, R.id.subm);
        // With a phone given, the empty SMS code is the next local refusal.
        assertEquals("手机验证码不能为空", ShadowToast.getTextOfLatestToast());

        click(first, R.id.timeButton);
        Intent request = waitForStarted(first, ImgCodeActivity.class);
        // An empty string, not null, so the real captcha answer is not typed.
        ImgCodeActivity img = answerCaptcha(request, "");
        EditText code = (EditText) img.findViewById(R.id.imgcode);
        // The empty answer is reported on the field itself, at once.
        assertEquals("图片验证码不能为空", String.valueOf(code.getError()));
        code.setText("0000");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A wrong answer is only refused once the server replies, so the field error is awaited.
        waitFor(() -> "图片验证码不正确".equals(String.valueOf(code.getError())));
        // A code this phone was never sent, so the server refuses it.
        type(first, R.id.phoneCode, "000000");
        click(first, R.id.subm);
        waitForToast("手机验证码错误或已过期");
    }

    @Test
    public void secondStepChecksPasswordsAndNamesTheServerRefusal() throws Exception {
        // The screen is opened straight from extras, without the first step, so no SMS code exists
        // for this phone.
        Intent intent = new Intent().putExtra("phone", EMPLOYEE_PHONE).putExtra("code", "000000");
        ForgetPasswSecondActivity second = start(ForgetPasswSecondActivity.class, intent);
        type(second, R.id.passw, "abc");
        click(second, R.id.sure);
        // Passwords shorter than six characters are refused locally.
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        type(second, R.id.passw, "abcdef");
        type(second, R.id.passwcom, "abcdeg");
        click(second, R.id.sure);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // no code was ever sent to this phone
        type(second, R.id.passwcom, "abcdef");
        click(second, R.id.sure);
        // Once the passwords pass the local checks, the server refuses the unknown code.
        waitForToast("验证码校验失败");
        // Calling the failure callback directly shows the generic reset failure toast.
        second.onFailure(null); // what a network error hands over
        assertEquals("重置失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSmsCodeIsNamed() throws Exception {
        ForgetPasswFirstActivity first = start(ForgetPasswFirstActivity.class, null);
        type(first, R.id.phone, EMPLOYEE_PHONE);
        for (int i = 0; i < 6; i++) { // five codes an hour
            // Calls the send method directly, which bypasses the captcha screen. The sixth request
            // goes over the limit.
            first.sendPhonecode();
        }
        waitForToast("验证码请求次数过多");
    }
}
