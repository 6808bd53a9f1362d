package com.st.officecamp.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.st.officecamp.R;
import com.st.officecamp.ServerTestBase;
import com.st.officecamp.activity.ChooseEnterpriseActivity;
import com.st.officecamp.activity.ImgCodeActivity;
import com.st.officecamp.activity.MainActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** Steps shared by the account tests: the codes a user reads, the captcha, lists and dialogs. */
abstract class AccountTestBase extends ServerTestBase {

    /** A table of the stand-in's store, read as the user reads an SMS or the captcha image. */
    @SuppressWarnings("unchecked")
    <T> Map<String, T> table(String name) throws Exception {
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object st = store.get(server);
        Field table = st.getClass().getDeclaredField(name);
        table.setAccessible(true);
        return (Map<String, T>) table.get(st);
    }

    /** The SMS code last sent to the phone for the purpose. */
    String smsCode(String phone, String flag) throws Exception {
        Map<String, Map<String, Object>> codes = table("smsCodes");
        waitFor(() -> codes.containsKey(phone + "|" + flag));
        return (String) codes.get(phone + "|" + flag).get("code");
    }

    /** Types an answer (null: the one shown) into the captcha screen and presses Done. */
    ImgCodeActivity answerCaptcha(Intent request, String answer) throws Exception {
        ImgCodeActivity img = start(ImgCodeActivity.class, request);
        // the code is read once the image shows, as the user reads it
        ImageView image = (ImageView) img.findViewById(R.id.imgcode_path);
        waitFor(() -> image.getDrawable() != null);
        Map<String, String> captchas = table("captchas");
        EditText code = (EditText) img.findViewById(R.id.imgcode);
        code.setText(answer != null ? answer : captchas.values().iterator().next());
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return img;
    }

    /** Passes the captcha screen the caller opened and hands its result back. */
    void passCaptcha(Activity caller) throws Exception {
        Intent request = waitForStarted(caller, ImgCodeActivity.class);
        ImgCodeActivity img = answerCaptcha(request, null);
        waitFor(img::isFinishing);
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(img).getResultIntent());
    }

    /** Taps a button of the alert dialog on screen. */
    static void confirm(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    }

    /** Row n of the enterprise list, once the list holds count rows. */
    static View enterpriseRow(ChooseEnterpriseActivity choose, int count, int n) throws Exception {
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.enterprise_list);
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** Logs in and picks the seed enterprise, as after the login screen. */
    static void enter(String phone) throws Exception {
        login(phone);
        ChooseEnterpriseActivity choose = start(ChooseEnterpriseActivity.class, null);
        enterpriseRow(choose, 1, 0).findViewById(R.id.card_container).performClick();
        waitForStarted(choose, MainActivity.class);
    }
}
