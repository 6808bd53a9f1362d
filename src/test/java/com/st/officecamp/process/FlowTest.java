/*
 * Follows processes after they are made. The applicant views and cancels a seeded leave. An
 * approver forwards a process to another employee, who then refuses it. The forward,
 * manager-search and detail screens are also driven on their own. Accounts are switched within a
 * test, so the same process id is seen from both sides. Screens started for a result are handed
 * back with an explicit callOnActivityResult. Ids and outcomes are read from the server's lists
 * and flow records through waiting and the ProcessScreens helpers.
 */
package com.st.officecamp.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.st.officecamp.R;
import com.st.officecamp.activity.AttendanceContactsActivity;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.activity.ProcessDetailActivity;
import com.st.officecamp.activity.ProcessForwardActivity;
import com.st.officecamp.activity.ProcessHandleActivity;
import com.st.officecamp.activity.ProcessSubmitActivity;
import com.st.officecamp.activity.SearchManagerActivity;
import com.st.officecamp.api.manager.ProcessManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Following and cancelling my applications; refusing and forwarding those waiting for me. */
public class FlowTest extends ProcessScreens {

    @Test
    public void applicantFollowsAndCancelsApplication() throws Exception {
        enterEnterprise(EMPLOYEE_PHONE);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.id_indicator_process);
        View seed = row(main, "我的请假申请");
        // The seeded leave starts out in progress, so it can still be cancelled.
        assertTrue(has(seed, "审批中"));
        seed.performClick();
        ProcessHandleActivity handle = next(main, ProcessHandleActivity.class);
        waitFor(() -> "年假".equals(text(handle, R.id.process_leave_type)));
        row(handle, "等待王经理处理");
        // Viewed by its applicant, the process offers no agree button.
        assertEquals(View.GONE, shown(handle, R.id.to_agree));

        click(handle, R.id.to_cancel);
        // Cancelling asks for confirmation first, and only the dialog's positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("撤销成功");
        waitFor(() -> shown(handle, R.id.dealwith_layout) == View.GONE);
        // Leaving the process tab and coming back gives the list a chance to reload, until the row
        // shows the cancelled status.
        click(main, R.id.id_indicator_attendance);
        click(main, R.id.id_indicator_process);
        waitFor(() -> has(row(main, "我的请假申请"), "取消"));
    }

    @Test
    public void approverForwardsAndNextApproverRefuses() throws Exception {
        enterEnterprise(ADMIN_PHONE);
        // waiting gives the first process in the admin's dealing list, and that id is reused after
        // the account switch.
        String seed = waiting();
        ProcessHandleActivity handle = start(ProcessHandleActivity.class, process(seed));
        row(handle, "等待我处理");
        click(handle, R.id.to_change);
        int asked = asked(handle);
        AttendanceContactsActivity contacts = next(handle, AttendanceContactsActivity.class);
        // Forwarding picks the new dealer in a department, as the overtime form does.
        row(contacts, "市场部").performClick();
        row(next(contacts, AttendanceContactsActivity.class), "赵丽").performClick();
        shadowOf(handle).callOnActivityResult(asked, Activity.RESULT_CANCELED, null);
        // The submit screen is started only after the pick is handed back, and its title names the
        // chosen dealer.
        ProcessSubmitActivity forward = next(handle, ProcessSubmitActivity.class);
        assertEquals("申请转发给赵丽", forward.getSupportActionBar().getTitle());
        submit(handle, forward);
        row(handle, "等待赵丽处理");
        // After the forward, the earlier agreement record is drawn in black.
        assertEquals(Color.BLACK, ((TextView) row(handle, "王经理同意申请").findViewById(R.id.record_title))
                .getCurrentTextColor());
        assertEquals(View.GONE, shown(handle, R.id.to_agree));

        // This account is the one the process was forwarded to, as the employee-id check in
        // managerSearchReturnsThePickedEmployee shows.
        enterEnterprise("13800000003");
        ProcessHandleActivity next = start(ProcessHandleActivity.class, process(seed));
        row(next, "等待我处理");
        click(next, R.id.to_refuse);
        ProcessSubmitActivity refuse = next(next, ProcessSubmitActivity.class);
        // Refusing reuses the submit screen under its own title.
        assertEquals("审批拒绝", refuse.getSupportActionBar().getTitle());
        submit(next, refuse);
        row(next, "赵丽拒绝申请");
        assertEquals(View.GONE, shown(next, R.id.dealwith_layout));
    }

    /** The first process waiting for me. */
    static String waiting() throws Exception {
        // An empty dealing list makes getJSONObject(0) throw instead of returning an id.
        return JSON.parseObject(reply(h -> ProcessManager.getDealingList(h, 1)))
                .getJSONObject("page").getJSONArray("rowList").getJSONObject(0).getString("id");
    }

    @Test
    public void forwardScreenHandsOverToSearchedDealer() throws Exception {
        enterEnterprise(ADMIN_PHONE);
        String seed = waiting();
        ProcessForwardActivity forward = start(ProcessForwardActivity.class,
                process(seed).putExtra("processFlowId", flows(seed).getJSONObject(0).getString("id")));
        row(forward, "赵丽").findViewById(R.id.radioButton).performClick();
        row(forward, "张伟").findViewById(R.id.radioButton).performClick();
        // The radio buttons act as one group: choosing the second row clears the first.
        assertFalse(((Checkable) row(forward, "赵丽").findViewById(R.id.radioButton)).isChecked());
        search(forward, "张");
        row(forward, "张伟").findViewById(R.id.radioButton).performClick();
        EditText field = forward.findViewById(R.id.search);
        // The x position is the field width minus the width of the right-hand drawable, plus one.
        // For a width of 300 and an icon of 40 that is 261, just inside the clear icon.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                field.getWidth() - field.getCompoundDrawables()[2].getBounds().width() + 1, 10, 0));
        assertEquals("", field.getText().toString());
        click(forward, R.id.mFinish);
        waitFor(forward::isFinishing);
        // The new flow record, second in the list, names the dealer chosen after the search.
        assertEquals("张伟", flows(seed).getJSONObject(1).getString("dealUserName"));
    }

    @Test
    public void managerSearchReturnsThePickedEmployee() throws Exception {
        enterEnterprise(ADMIN_PHONE);
        SearchManagerActivity managers = start(SearchManagerActivity.class, null);
        row(managers, "张伟");
        search(managers, "赵");
        // Searching is done once the row that matches only the old list is gone from the screen.
        waitFor(() -> find(managers.getWindow().getDecorView(), "张伟", null) == null);
        row(managers, "赵丽").performClick();
        // The pick is returned as result code 2, with the name and employee id as extras.
        assertEquals(2, shadowOf(managers).getResultCode());
        assertEquals("赵丽", shadowOf(managers).getResultIntent().getStringExtra("name"));
        assertEquals(enterEnterprise("13800000003").getEmployeeId(),
                shadowOf(managers).getResultIntent().getStringExtra("employeeId"));
    }

    @Test
    public void detailScreenShowsTheFlow() throws Exception {
        enterEnterprise(EMPLOYEE_PHONE);
        // The detail screen takes the same processId extra as the handle screen.
        ProcessDetailActivity detail = start(ProcessDetailActivity.class, process(latest().getString("id")));
        row(detail, "等待王经理处理");
        assertEquals("审批中", text(detail, R.id.process_status));
        assertEquals("请假处理事务", text(detail, R.id.apply_name));
    }
}
