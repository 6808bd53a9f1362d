package com.st.officecamp.process;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.ServerTestBase;
import com.st.officecamp.activity.AttendanceContactsActivity;
import com.st.officecamp.activity.ProcessHandleActivity;
import com.st.officecamp.activity.ProcessSubmitActivity;
import com.st.officecamp.api.manager.ProcessManager;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Steps the process tests share, on a phone-sized screen. */
@Config(qualifiers = "h720dp")
public abstract class ProcessScreens extends ServerTestBase {

    /** My newest application, as the server lists it. */
    static JSONObject latest() throws Exception {
        return JSON.parseObject(reply(h -> ProcessManager.getApplicationList(h, 1)))
                .getJSONObject("page").getJSONArray("rowList").getJSONObject(0);
    }

    /** The flow records of a process, oldest first. */
    static JSONArray flows(String processId) throws Exception {
        return JSON.parseObject(reply(h -> ProcessManager.getProcessDetail(h, processId)))
                .getJSONObject("process").getJSONArray("processFlowRecordVOList");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The list row on screen that shows this text, once the reply has been drawn. */
    static View row(Activity activity, String text) throws Exception {
        View[] found = new View[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            found[0] = find(activity.getWindow().getDecorView(), text, null);
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the view or one inside it shows this text. */
    static boolean has(View view, String text) {
        return find(view, text, view) != null;
    }

    /** Within a list, the row holding a TextView with this text. */
    static View find(View view, String text, View row) {
        if (view.getParent() instanceof RecyclerView) {
            row = view;
        }
        if (row != null && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return row;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), text, row);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The request code of the screen the activity has just started for a result. */
    static int asked(Activity activity) {
        return shadowOf(activity).peekNextStartedActivityForResult().requestCode;
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, waitForStarted(from, screen)).setup().get();
    }

    static Intent process(String processId) {
        return new Intent().putExtra("processId", processId);
    }

    /** Sends the decision and hands its result back to the detail screen, which reloads. */
    static void submit(ProcessHandleActivity handle, ProcessSubmitActivity submit) throws Exception {
        type(submit, R.id.submit_description, "理由");
        shadowOf(submit).clickMenuItem(R.id.submit_update);
        waitFor(submit::isFinishing);
        shadowOf(handle).callOnActivityResult(ProcessHandleActivity.REQUEST_CODE_FINISH,
                shadowOf(submit).getResultCode(), null);
    }

    /** Taps the approver row, picks the named employee at the top level and hands the pick back. */
    static void pickApprover(Activity form, String name) throws Exception {
        click(form, R.id.managerId_layout);
        int asked = asked(form);
        row(next(form, AttendanceContactsActivity.class), name).performClick();
        shadowOf(form).callOnActivityResult(asked, Activity.RESULT_CANCELED, null);
    }
}
