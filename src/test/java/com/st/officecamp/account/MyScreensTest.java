/*
 * Covers the "my" tab and the screens it opens: profile name and avatar, password change, the sign
 * reminder, feedback with pictures, logout, and a session the server has dropped. Most tests enter
 * the seed enterprise as the employee first. Picture picks are answered by hand with a small file
 * in the screen's cache directory. Results are checked in three places: on screen, in
 * AccountUtil's logged-in user, and in the server's store tables.
 */
package com.st.officecamp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.activity.ChooseEnterpriseActivity;
import com.st.officecamp.activity.EditNameActivity;
import com.st.officecamp.activity.IndexActivity;
import com.st.officecamp.activity.LoginActivity;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.activity.MyEnterpriseActivity;
import com.st.officecamp.activity.MyInforActivity;
import com.st.officecamp.activity.OpinionActivity;
import com.st.officecamp.activity.ResultRemindActivity;
import com.st.officecamp.activity.SetingActivity;
import com.st.officecamp.activity.UpdatePasswActivity;
import com.st.officecamp.util.AccountUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class MyScreensTest extends AccountTestBase {

    /** The "my" tab of the main screen, once the profile has loaded. */
    private MainActivity myTab(String phone, String name) throws Exception {
        enter(phone);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.id_indicator_my);
        waitFor(() -> main.findViewById(R.id.my_name) != null
                && name.equals(((TextView) main.findViewById(R.id.my_name)).getText().toString()));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a picture file in the gallery the screen opened. */
    private static void pickPicture(Activity screen, String name) throws Exception {
        File file = new File(screen.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();
        // Takes the next activity started for a result, so this must be called right after the tap
        // that opens the gallery.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void profileShowsAndChangesNameAndAvatar() throws Exception {
        MainActivity main = myTab(EMPLOYEE_PHONE, "李小明");
        assertEquals("Android 工程师", text(main, R.id.my_position));
        assertEquals("示例科技有限公司", text(main, R.id.my_enterprise));
        click(main, R.id.my_info_head);
        MyInforActivity infor = start(MyInforActivity.class, waitForStarted(main, MyInforActivity.class));
        click(infor, R.id.name_layout);
        EditNameActivity edit = start(EditNameActivity.class, waitForStarted(infor, EditNameActivity.class));
        assertEquals("李小明", text(edit, R.id.name));
        type(edit, R.id.name, "");
        shadowOf(edit).clickMenuItem(R.id.submit_update);
        // An empty name is reported on the field and nothing is saved.
        assertEquals("姓名不能为空", String.valueOf(((EditText) edit.findViewById(R.id.name)).getError()));
        type(edit, R.id.name, "李明");
        shadowOf(edit).clickMenuItem(R.id.submit_update);
        // The main screen must keep "李明", the value submitted, and not this later text.
        type(edit, R.id.name, "李明明"); // typed while the save is under way
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());
        assertEquals("李明", text(main, R.id.my_name));

        click(infor, R.id.head_layout);
        pickPicture(infor, "me.png");
        // The avatar path is only set on the user once the upload reply arrives.
        waitFor(() -> AccountUtil.getLoginUser().getLogoPath() != null);
        String logo = AccountUtil.getLoginUser().getLogoPath();
        // both are kept by the server
        enter(EMPLOYEE_PHONE);
        assertEquals("李明", AccountUtil.getLoginUser().getName());
        assertEquals(logo, AccountUtil.getLoginUser().getLogoPath());
    }

    @Test
    public void passwordIsChangedWithTheOldOne() throws Exception {
        enter(EMPLOYEE_PHONE);
        SetingActivity setting = start(SetingActivity.class, null);
        click(setting, R.id.security);
        UpdatePasswActivity update = start(UpdatePasswActivity.class,
                waitForStarted(setting, UpdatePasswActivity.class));
        type(update, R.id.oldpassw, "wrong1");
        type(update, R.id.passw, "abcdef");
        type(update, R.id.passwcom, "abcdeg");
        click(update, R.id.sure);
        // The mismatch is a local check, so the wrong old password is not sent yet.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(update, R.id.passwcom, "abcdef");
        click(update, R.id.sure);
        // Only the server knows the old password, so this refusal is awaited.
        waitForToast("原密码错误");
        type(update, R.id.oldpassw, PASSWORD);
        click(update, R.id.sure);
        waitForToast("修改成功");

        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.phone, EMPLOYEE_PHONE);
        type(login, R.id.passw, "abcdef");
        click(login, R.id.phonelogin);
        // The new password works at login.
        waitForStarted(login, ChooseEnterpriseActivity.class);
    }

    @Test
    public void signReminderIsSetAndTurnedOff() throws Exception {
        MainActivity main = myTab(EMPLOYEE_PHONE, "李小明");
        click(main, R.id.sign_mind_layout);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ResultRemindActivity remind = start(ResultRemindActivity.class, request);
        RadioGroup group = (RadioGroup) remind.findViewById(R.id.remind_group);
        // The saved reminder loads as 10 minutes before any change.
        waitFor(() -> group.getCheckedRadioButtonId() == R.id.remind_10);
        group.check(R.id.remind_30);
        shadowOf(remind).clickMenuItem(R.id.submit_update);
        waitForToast("保存成功");
        // The chosen minutes go back to the caller as the "time" extra.
        assertEquals(30, shadowOf(remind).getResultIntent().getIntExtra("time", -1));

        // Reopening with the same request shows the 30 saved above.
        remind = start(ResultRemindActivity.class, request);
        RadioGroup again = (RadioGroup) remind.findViewById(R.id.remind_group);
        waitFor(() -> again.getCheckedRadioButtonId() == R.id.remind_30);
        again.check(R.id.remind_off);
        shadowOf(remind).clickMenuItem(R.id.submit_update);
        waitFor(remind::isFinishing);
        // Turning the reminder off reports 0 minutes.
        assertEquals(0, shadowOf(remind).getResultIntent().getIntExtra("time", -1));
    }

    @Test
    public void feedbackIsSentWithTheRemainingPictures() throws Exception {
        MainActivity main = myTab(EMPLOYEE_PHONE, "李小明");
        click(main, R.id.suggestion_layout);
        OpinionActivity opinion = start(OpinionActivity.class, waitForStarted(main, OpinionActivity.class));
        RecyclerView pictures = (RecyclerView) opinion.findViewById(R.id.picture_list);
        for (int i = 1; i <= 2; i++) {
            int count = i;
            click(opinion, R.id.add_picture);
            pickPicture(opinion, "p" + i + ".png");
            // count is a per-round copy because the lambda needs an effectively final value. Each
            // pick is awaited before the next one.
            waitFor(() -> pictures.getChildCount() == count);
        }
        pictures.getChildAt(0).findViewById(R.id.delete_pic).performClick();
        waitFor(() -> pictures.getChildCount() == 1);
        shadowOf(opinion).clickMenuItem(R.id.submit_update);
        // Empty content is refused on the field, even though a picture is attached.
        assertEquals("内容不能为空", String.valueOf(((EditText) opinion.findViewById(R.id.opinion_content)).getError()));
        type(opinion, R.id.opinion_content, "希望增加夜间模式");
        shadowOf(opinion).clickMenuItem(R.id.submit_update);
        waitForToast("提交成功");
        Map<String, JSONObject> feedbacks = table("feedbacks");
        // The test takes the first feedback in the store, so this submit must be the only one in
        // the run.
        JSONObject sent = feedbacks.values().iterator().next();
        assertEquals("希望增加夜间模式", sent.getString("content"));
        // Only the picture left after the delete is sent.
        assertEquals(1, sent.getJSONArray("pictureList").size());
    }

    @Test
    public void logoutAsksFirstThenReturnsToIndex() throws Exception {
        enter(EMPLOYEE_PHONE);
        SetingActivity setting = start(SetingActivity.class, null);
        click(setting, R.id.logout_layout);
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // The negative button keeps the user logged in.
        assertNotNull(AccountUtil.getLoginUser());
        click(setting, R.id.logout_layout);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitForToast("退出成功");
        waitForStarted(setting, IndexActivity.class);
        assertNull(AccountUtil.getLoginUser());
        IndexActivity index = start(IndexActivity.class, null);
        // After logout the index starts nothing, because no stored login remains.
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void sessionTheServerForgotReturnsToIndex() throws Exception {
        enter(EMPLOYEE_PHONE);
        // Clearing the server's sessions leaves the app holding a token the server no longer
        // knows.
        table("sessions").clear();
        MyEnterpriseActivity mine = start(MyEnterpriseActivity.class, null);
        waitForToast("未登录");
        assertNull(AccountUtil.getLoginUser());
        // The index is started from the application, not from the screen, so it is read there.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(mine.isFinishing());
    }
}
