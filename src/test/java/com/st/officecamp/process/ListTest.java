/*
 * Checks how the two process lists show each application type and status, and how they behave when
 * empty, when paging runs past the end and after the main screen is rebuilt. Applications are
 * created straight through ProcessManager rather than the forms. That lets one test set up an
 * overtime that is cancelled, a trip that is approved and a retroactive that is still waiting.
 * Those rows are then viewed from both the approver's and the applicant's side. tab and page reach
 * into the process fragment's child fragments by index to inspect each sub-tab.
 */
package com.st.officecamp.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.model.BusinessTrip;
import com.st.officecamp.model.OverTimeWork;
import com.st.officecamp.model.ProcessDealwith;
import com.st.officecamp.model.Retroactive;
import com.st.officecamp.ui.fragment.ProcessFragment;
import com.st.officecamp.util.OnScrollToBottomListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The rows of "my applications" and "approvals": type and status texts, and empty lists. */
public class ListTest extends ProcessScreens {

    @Test
    public void rowsNameEachTypeAndStatus() throws Exception {
        enterEnterprise(EMPLOYEE_PHONE);
        // The dealer of the seeded application's first flow record is the approver for every new
        // application.
        String admin = flows(latest().getString("id")).getJSONObject(0).getString("dealUserId");
        OverTimeWork ot = new OverTimeWork();
        ot.setBeginTimeStr("2030-05-06 18:00");
        ot.setEndTimeStr("2030-05-06 20:00");
        ot.setManagerId(admin);
        // The save reply holds the new processId, which is cancelled at once.
        String otId = JSON.parseObject(reply(h -> ProcessManager.saveOT(h, ot))).getString("processId");
        reply(h -> ProcessManager.cancelProcess(h, otId));
        BusinessTrip trip = new BusinessTrip();
        trip.setBeginTimeStr("2030-05-07 09:00");
        trip.setEndTimeStr("2030-05-07 18:00");
        trip.setLocationName("颐和园");
        trip.setManagerId(admin);
        // The trip's reply holds the whole process, and the id of its first flow record is what
        // the approver needs to pass it.
        JSONObject saved = JSON.parseObject(reply(h -> ProcessManager.saveTrip(h, trip))).getJSONObject("process");
        Retroactive retro = new Retroactive();
        retro.setTimePointStr("2030-05-08 09:00");
        retro.setManagerId(admin);
        reply(h -> ProcessManager.saveRetroactive(h, retro));

        enterEnterprise(ADMIN_PHONE);
        // Dealing with dealType "passed" approves the trip without going through the screens.
        ProcessDealwith pass = new ProcessDealwith();
        pass.setDealType("passed");
        pass.setProcessFlowId(saved.getJSONArray("processFlowRecordVOList").getJSONObject(0).getString("id"));
        reply(h -> ProcessManager.dealWithProcess(h, pass));
        MainActivity approver = start(MainActivity.class, null);
        click(approver, R.id.id_indicator_process);
        click(approver, R.id.process_approval);
        // On the approver's side, a still-waiting application shows "等待审批".
        assertTrue(has(row(approver, "李小明的请假申请"), "类型：请假"));
        View overtime = row(approver, "李小明的加班申请");
        assertTrue(has(overtime, "类型：加班") && has(overtime, "取消"));
        View travel = row(approver, "李小明的外勤申请");
        assertTrue(has(travel, "类型：外勤") && has(travel, "已审批"));
        View retroactive = row(approver, "李小明的补签申请");
        assertTrue(has(retroactive, "类型：补签") && has(retroactive, "等待审批"));

        enterEnterprise(EMPLOYEE_PHONE);
        MainActivity mine = start(MainActivity.class, null);
        click(mine, R.id.id_indicator_process);
        // The same waiting applications show "审批中" on the applicant's side.
        assertTrue(has(row(mine, "我的请假申请"), "审批中"));
        assertTrue(has(row(mine, "我的加班申请"), "取消"));
        assertTrue(has(row(mine, "我的外勤申请"), "已审批"));
        assertTrue(has(row(mine, "我的补签申请"), "审批中"));
        // Asking past the last page keeps the rows already shown.
        Fragment applications = page(mine, 0);
        ((OnScrollToBottomListener) applications).onLoadMore();
        // mIsLoading is a private field read by reflection. The wait lasts until the extra load
        // has ended.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(applications, "mIsLoading"));
        assertEquals(View.VISIBLE, tab(mine, 0).findViewById(R.id.applys_swipe_container).getVisibility());
    }

    @Test
    public void emptyListsGiveWayToTheirNotice() throws Exception {
        // For this account both lists come back empty, so both sub-tabs hide their swipe
        // container.
        enterEnterprise("13800000003");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.id_indicator_process);
        waitFor(() -> tab(main, 0).findViewById(R.id.applys_swipe_container).getVisibility() == View.GONE
                && tab(main, 1).findViewById(R.id.applys_swipe_container).getVisibility() == View.GONE);
        assertEquals("暂无需要处理的审批", ((TextView) tab(main, 1).findViewById(R.id.processno)).getText());
    }

    @Test
    public void processTabRefreshesAfterTheScreenIsRebuilt() throws Exception {
        enterEnterprise(EMPLOYEE_PHONE);
        String admin = flows(latest().getString("id")).getJSONObject(0).getString("dealUserId");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate rebuilds the activity and its fragments, as a configuration change would.
        controller.recreate();
        row(controller.get(), "我的请假申请"); // the rebuilt list has loaded
        Retroactive retro = new Retroactive();
        retro.setTimePointStr("2030-05-08 09:00");
        retro.setManagerId(admin);
        // This retroactive is saved after the rebuilt list has loaded, so the tab can only show it
        // by loading again.
        reply(h -> ProcessManager.saveRetroactive(h, retro));
        click(controller.get(), R.id.id_indicator_process);
        row(controller.get(), "我的补签申请");
    }

    /** The page of sub-tab 0 (my applications) or 1 (approvals). */
    static View tab(MainActivity main, int index) {
        // getView is null for a sub-tab whose fragment has no view yet.
        return page(main, index).getView();
    }

    static Fragment page(MainActivity main, int index) {
        // The first ProcessFragment found is used. An index past its child fragments makes get
        // throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProcessFragment) {
                return f.getChildFragmentManager().getFragments().get(index);
            }
        }
        throw new AssertionError("no process tab");
    }
}
