/*
 * Drives the leave, overtime and field-trip forms end to end against the test server, using the
 * shared steps of ProcessScreens. Each form is filled through its views. The approver or place is
 * chosen in a screen that the form starts for a result. The test builds that screen with next,
 * then calls onActivityResult on the form itself, using the request code read by asked. After a
 * submit the test checks the success toast and asks ProcessManager directly what the server now
 * holds. The other tests cover the map's OK button, the paging footer of employee search, and the
 * checks that refuse incomplete forms.
 */
package com.st.officecamp.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.st.officecamp.R;
import com.st.officecamp.activity.AttendanceContactsActivity;
import com.st.officecamp.activity.EmployeeSearchActivity;
import com.st.officecamp.activity.LeaveAddActivity;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.activity.OTAddActivity;
import com.st.officecamp.activity.PoiKeywordSearchActivity;
import com.st.officecamp.activity.ProcessHandleActivity;
import com.st.officecamp.activity.ProcessSubmitActivity;
import com.st.officecamp.activity.SearchLocalActivity;
import com.st.officecamp.activity.TripAddActivity;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.api.manager.EmployeeManager;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.model.Employee;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying for leave, overtime and a field trip, each to an approver picked in the contacts. */
public class ApplyTest extends ProcessScreens {

    @Test
    public void leaveFromEmployeeIsApprovedByAdmin() throws Exception {
        // The employee account makes the application, and the admin account later finds it among
        // its approvals.
        enterEnterprise(EMPLOYEE_PHONE);
        LeaveAddActivity leave = start(LeaveAddActivity.class, null);
        type(leave, R.id.begin_time_value, "2000-01-03 09:00");
        // The end time comes from the picker dialog's positive button rather than from typing. The
        // early begin time keeps that end after the begin, which the form requires.
        click(leave, R.id.end_time_layout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // System properties are JVM-wide, so the property is set only around setSelection and
        // cleared at once, keeping it out of later tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) leave.findViewById(R.id.leave_spinner)).setSelection(2);
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // Index 2 is the entry that the handle screen is later expected to show as "病假".
        type(leave, R.id.leave_description, "看病");
        pickApprover(leave, "王经理");
        // Submit is tapped twice on purpose.
        shadowOf(leave).clickMenuItem(R.id.submit_update);
        shadowOf(leave).clickMenuItem(R.id.submit_update);
        waitForToast("提交成功");
        assertTrue(leave.isFinishing());
        // A total of 2 means the seeded application plus this one. A total of 3 would mean the
        // second tap submitted again.
        assertEquals(2, JSON.parseObject(reply(h -> ProcessManager.getApplicationList(h, 1)))
                .getJSONObject("page").getIntValue("total"));

        enterEnterprise(ADMIN_PHONE);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.id_indicator_process);
        click(main, R.id.process_approval);
        // row waits until the approvals list has drawn the leave row before it is clicked.
        row(main, "李小明的请假申请").performClick();
        ProcessHandleActivity handle = next(main, ProcessHandleActivity.class);
        // The detail loads from the server, so the test waits until the leave type matches the
        // spinner entry chosen on the form.
        waitFor(() -> "病假".equals(text(handle, R.id.process_leave_type)));
        click(handle, R.id.to_agree);
        submit(handle, next(handle, ProcessSubmitActivity.class));
        row(handle, "王经理同意申请");
        // Once approved, the action area is hidden and the status logo is shown in its place.
        assertEquals(View.GONE, shown(handle, R.id.dealwith_layout));
        assertEquals(View.VISIBLE, shown(handle, R.id.dealStatusLogo));
    }

    @Test
    public void overtimeApproverPickedInsideADepartment() throws Exception {
        enterEnterprise(EMPLOYEE_PHONE);
        OTAddActivity ot = start(OTAddActivity.class, null);
        type(ot, R.id.begin_time_value, "2030-05-06 18:00");
        type(ot, R.id.end_time_value, "2030-05-06 21:00");
        type(ot, R.id.ot_description, "上线");
        // asked only peeks at the started intent, so it is read before next builds the contacts
        // screen from that intent.
        click(ot, R.id.managerId_layout);
        int asked = asked(ot);
        AttendanceContactsActivity top = next(ot, AttendanceContactsActivity.class);
        // Tapping a department opens a nested contacts screen, titled with the department's name.
        row(top, "研发部").performClick();
        AttendanceContactsActivity dev = next(top, AttendanceContactsActivity.class);
        assertEquals("研发部", dev.getTitle());
        row(dev, "张伟").performClick();
        // Picking inside the department closes both the department screen and the top contacts
        // screen.
        assertTrue(top.isFinishing() && dev.isFinishing());
        // The hand-back carries RESULT_CANCELED and no data, yet the name appears on the form
        // afterwards. The pick therefore reaches the form by a route other than the result intent.
        shadowOf(ot).callOnActivityResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("张伟", text(ot, R.id.managerId_value));
        shadowOf(ot).clickMenuItem(R.id.submit_update);
        waitForToast("提交成功");

        enterEnterprise("13800000002");
        // As another account, the dealing list must now include an overtime process.
        assertTrue(reply(h -> ProcessManager.getDealingList(h, 1)).contains("\"processType\":\"otwork\""));
    }

    @Test
    public void tripPlaceFoundByKeywordAndApproverByName() throws Exception {
        enterEnterprise(EMPLOYEE_PHONE);
        TripAddActivity trip = start(TripAddActivity.class, null);
        // Two screens are stacked here: the map, started for a result, and the keyword search on
        // top of it. Each keeps its own request code.
        click(trip, R.id.location_layout);
        int askedMap = asked(trip);
        PoiKeywordSearchActivity map = next(trip, PoiKeywordSearchActivity.class);
        click(map, R.id.keyWord);
        int askedSearch = asked(map);
        SearchLocalActivity places = next(map, SearchLocalActivity.class);
        search(places, "故宫");
        row(places, "故宫博物院").performClick();
        assertTrue(places.isFinishing());
        // The search is handed back to the map the same way the contacts are handed back to forms,
        // with no data.
        shadowOf(map).callOnActivityResult(askedSearch, Activity.RESULT_CANCELED, null);
        click(map, R.id.ok_location);
        // Unlike the other hand-backs, this one forwards the map's real result code and intent.
        // The place reaches the trip form through that result.
        shadowOf(trip).callOnActivityResult(askedMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("北京市北京市东城区景山前街4号故宫博物院", text(trip, R.id.location_value));

        click(trip, R.id.managerId_layout);
        int askedContacts = asked(trip);
        AttendanceContactsActivity contacts = next(trip, AttendanceContactsActivity.class);
        // The approver is found by name through the search screen opened from the contacts.
        click(contacts, R.id.search_layout);
        EmployeeSearchActivity byName = next(contacts, EmployeeSearchActivity.class);
        search(byName, "王");
        row(byName, "王经理").performClick();
        assertTrue(contacts.isFinishing() && byName.isFinishing());
        shadowOf(trip).callOnActivityResult(askedContacts, Activity.RESULT_CANCELED, null);

        type(trip, R.id.begin_time_value, "2030-05-06 09:00");
        type(trip, R.id.end_time_value, "2030-05-06 18:00");
        type(trip, R.id.trip_description, "拜访客户");
        shadowOf(trip).clickMenuItem(R.id.submit_update);
        waitForToast("提交成功");
        // Reopening the newest application by its id shows that the chosen place was stored on the
        // server, not just shown on the form.
        ProcessHandleActivity detail = start(ProcessHandleActivity.class, process(latest().getString("id")));
        waitFor(() -> text(detail, R.id.process_location).equals("北京市北京市东城区景山前街4号故宫博物院"));
    }

    @Test
    public void mapOkWaitsForAPlace() throws Exception {
        enterEnterprise(EMPLOYEE_PHONE);
        TripAddActivity trip = start(TripAddActivity.class, null);
        click(trip, R.id.location_layout);
        PoiKeywordSearchActivity map = next(trip, PoiKeywordSearchActivity.class);
        // With no place chosen yet, OK must leave the map open.
        click(map, R.id.ok_location);
        assertFalse(map.isFinishing());
        // A location reply carrying the failure error code stands in for a lost fix and must raise
        // a toast.
        AMapLocation noSignal = new AMapLocation("");
        noSignal.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        map.onLocationChanged(noSignal);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定位失败"));
    }

    @Test
    public void approverSearchLoadsTheNextPageOnceFromItsFooter() throws Exception {
        // Seventeen more people make twenty-one: two pages of twenty.
        enterEnterprise(ADMIN_PHONE);
        String market = JSON.parseObject(reply(h -> DepartmentManager.getChildDepartments(h, null)))
                .getJSONArray("departmentList").getJSONObject(1).getString("id");
        // Running i from 10 to 26 adds 17 employees. Each gets a distinct name and an eleven-digit
        // phone, for example "139000000" + 10 gives "13900000010".
        for (int i = 10; i < 27; i++) {
            Employee e = new Employee();
            e.setEmployeeName("员工" + i);
            e.setPhone("139000000" + i);
            e.setDeptIds(market);
            reply(h -> EmployeeManager.saveEmployee(h, e));
        }
        EmployeeSearchActivity byName = start(EmployeeSearchActivity.class, null);
        // An empty keyword lists everyone. The first page of 20 people plus one footer row gives
        // the 21 items waited for.
        search(byName, "");
        RecyclerView list = (RecyclerView) byName.findViewById(R.id.list_search);
        RecyclerView.Adapter<?> rows = list.getAdapter();
        waitFor(() -> rows.getItemCount() == 21);
        // The footer at position 20 is built fresh through createViewHolder. Its first child is
        // the load-more control, which is clicked twice.
        ViewGroup footer = (ViewGroup) rows.createViewHolder(list, rows.getItemViewType(20)).itemView;
        footer.getChildAt(0).performClick();
        footer.getChildAt(0).performClick();
        // After one load there are 21 people plus the footer, which makes 22 items. The control
        // hides because no further page remains.
        waitFor(() -> rows.getItemCount() == 22 && footer.getChildAt(0).getVisibility() == View.GONE);
        // With every request finished, the count is still 22, so the second click did not append
        // the page again.
        waitForRequests();
        assertEquals(22, rows.getItemCount());
        search(byName, "王"); // a new search shows its own first page, not more of the last one
        // One match plus the extra row gives 2. A keyword with no match leaves only that row,
        // which gives 1.
        waitFor(() -> rows.getItemCount() == 2);
        search(byName, "无此人");
        waitFor(() -> rows.getItemCount() == 1);
    }

    @Test
    public void formsRefuseIncompleteApplications() throws Exception {
        enterEnterprise(EMPLOYEE_PHONE);
        LeaveAddActivity leave = start(LeaveAddActivity.class, null);
        // Each missing or bad field is fixed in turn, so every call checks the next message the
        // form gives.
        refuses(leave, "开始时间不能为空");
        type(leave, R.id.begin_time_value, "2030-05-06 09:00");
        refuses(leave, "结束时间不能为空");
        type(leave, R.id.end_time_value, "2030-05-06 08:00");
        refuses(leave, "结束时间不能早于开始时间");
        type(leave, R.id.end_time_value, "2030-05-06 09:00");
        // An end equal to the begin is refused too. One minute later passes this check.
        refuses(leave, "结束时间不能早于开始时间");
        type(leave, R.id.end_time_value, "2030-05-06 09:01");
        refuses(leave, "申请描述不能为空");
        type(leave, R.id.leave_description, "事由");
        refuses(leave, "审批人不能为空");

        TripAddActivity trip = start(TripAddActivity.class, null);
        type(trip, R.id.begin_time_value, "2030-05-06 09:00");
        type(trip, R.id.end_time_value, "2030-05-06 18:00");
        type(trip, R.id.trip_description, "拜访客户");
        // The trip form has no approver either, yet the location message is the one shown.
        refuses(trip, "外勤地点不能为空");
    }

    /** Submitting shows the message and leaves the form open. */
    static void refuses(Activity form, String message) {
        // Only the latest toast is read. A submit that raised no toast would be judged by the
        // message left from the call before.
        shadowOf(form).clickMenuItem(R.id.submit_update);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
