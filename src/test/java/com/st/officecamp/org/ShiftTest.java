/*
 * Robolectric tests for shifts cover creating, validating and deleting them, and setting time
 * ranges per cycle day. They also cover scheduling employees at a place found by keyword, removing
 * schedules, the employee picker, and list paging after a failed refresh. Some setup saves or
 * reads data directly through ShiftManager via reply and parses the JSON answer with fastjson, so
 * a test starts with its data present. The scheduling test ends by switching to a scheduled
 * employee's account and signing on the main screen, feeding it location fixes from the attendance
 * helpers.
 */
package com.st.officecamp.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.st.officecamp.attendance.AttendanceTestBase.OFFICE_LAT;
import static com.st.officecamp.attendance.AttendanceTestBase.OFFICE_LNG;
import static com.st.officecamp.attendance.AttendanceTestBase.avatarResets;
import static com.st.officecamp.attendance.AttendanceTestBase.fix;
import static com.st.officecamp.attendance.AttendanceTestBase.openSignWindowNow;
import static com.st.officecamp.attendance.AttendanceTestBase.signButton;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.activity.ChoiseEmployeesActivity;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.activity.PoiKeywordSearchActivity;
import com.st.officecamp.activity.SearchLocalActivity;
import com.st.officecamp.activity.ShiftAddActivity;
import com.st.officecamp.activity.ShiftListActivity;
import com.st.officecamp.activity.ShiftScheduleListActivity;
import com.st.officecamp.activity.ShiftTimeActivity;
import com.st.officecamp.activity.ShiftTimeEditActivity;
import com.st.officecamp.api.manager.ShiftManager;
import com.st.officecamp.common.LocalContactsHelper;
import com.st.officecamp.model.Shift;
import com.st.officecamp.ui.adapter.ShiftAdapter;
import com.st.officecamp.ui.fragment.IndexFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

public class ShiftTest extends OrgTestBase {

    /**
     * Saves the shift through ShiftManager and returns its id, read from the answer's shift
     * object.
     */
    static String newShift(String name, Shift.Cycletype type, int days) throws Exception {
        Shift shift = new Shift();
        shift.setName(name);
        shift.setCycletype(type);
        shift.setCycledays(days);
        return JSON.parseObject(reply(h -> ShiftManager.save(h, shift))).getJSONObject("shift").getString("id");
    }

    /**
     * Runs the days screen through setup with the shift id as an extra. The controller is returned
     * so tests can pause and resume it, which reloads the days.
     */
    static ActivityController<ShiftTimeActivity> days(String shiftId) {
        return Robolectric.buildActivity(ShiftTimeActivity.class, new Intent().putExtra("shiftId", shiftId)).setup();
    }

    /** The schedules of a new shift, with the employee picker opened from its add item. */
    static ChoiseEmployeesActivity picker(ShiftScheduleListActivity[] list) throws Exception {
        String id = newShift("夜班", Shift.Cycletype.week, 7);
        list[0] = start(ShiftScheduleListActivity.class, new Intent().putExtra("shiftId", id));
        shadowOf(list[0]).clickMenuItem(R.id.add);
        return next(list[0], ChoiseEmployeesActivity.class);
    }

    /** Sets the time in the 24 h picker that the row's field opens. */
    static void pickTime(ViewGroup rows, int row, int field, int hour, int minute) {
        // Tapping the row's field opens a dialog holding the TimePicker. setHour and setMinute set
        // it before confirming.
        tap(rows.getChildAt(row).findViewById(field));
        TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        confirm();
    }

    /**
     * The month is zero-based as in DatePickerDialog, so January is 0. The positive button accepts
     * the date.
     */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Picks from a spinner's drop-down; the spinner reports it once laid out. */
    static void choose(ShiftAddActivity add, int spinner, int item) {
        ((Spinner) add.findViewById(spinner)).setSelection(item, false);
        // Counting lays the form out, so the spinner dispatches the selection; idle then runs
        // pending tasks.
        count(add, "");
        idle();
    }

    @Test
    public void adminCreatesShift() throws Exception {
        admin();
        ShiftListActivity list = start(ShiftListActivity.class, null);
        await(list, "标准班");
        shadowOf(list).clickMenuItem(R.id.add);
        ShiftAddActivity add = next(list, ShiftAddActivity.class);
        type(add, R.id.shiftname, "轮班");
        // The spinner picks are by index; the list later shows the flex time picked at index 3 as
        // its minutes label.
        choose(add, R.id.shifttype_spinner, 1);
        choose(add, R.id.flextime, 3);
        type(add, R.id.cycledays, "3");
        submit(add, "保存成功");
        assertTrue(add.isFinishing());
        ShiftListActivity again = start(ShiftListActivity.class, null);
        await(again, "轮班");
        await(again, "3天");
        await(again, "15分钟");
    }

    /** Ranges of a day may not overlap; the day then shows its first range. */
    @Test
    public void adminSetsTimesOfOneCycleDay() throws Exception {
        admin();
        ShiftListActivity list = start(ShiftListActivity.class, null);
        tap(list, "标准班");
        // The tap starts the days screen. The test rebuilds it through days from the started
        // intent's shift id, to control its lifecycle itself.
        ActivityController<ShiftTimeActivity> days = days(waitForStarted(list, ShiftTimeActivity.class)
                .getStringExtra("shiftId"));
        await(days.get(), "星期日");
        tap(days.get(), "星期三");
        ShiftTimeEditActivity edit = next(days.get(), ShiftTimeEditActivity.class);
        // The picked day opens with a range ending 18:00.
        await(edit, "18:00");
        ViewGroup rows = (ViewGroup) edit.findViewById(R.id.stlist_layout);
        // Adds a second row. Set to 13:00-18:30, it overlaps the first range, which ends 18:00.
        click(edit, R.id.stadd_layout);
        pickTime(rows, 1, R.id.begin_time, 13, 0);
        pickTime(rows, 1, R.id.end_time, 18, 30);
        submit(edit, "存在重叠的时间段");
        // Ending the first range at 12:00 removes the overlap with 13:00-18:30, so the save
        // succeeds.
        pickTime(rows, 0, R.id.end_time, 12, 0);
        submit(edit, "保存成功");
        // Pausing and resuming reloads the days. Wednesday then shows its first range, with dots
        // for the rest.
        days.pause().resume();
        await(days.get(), "09:00-12:00...");
        // The other six days keep their 09:00-18:00 range.
        assertEquals(6, count(days.get(), "09:00-18:00..."));
    }

    @Test
    public void adminDeletesShift() throws Exception {
        admin();
        newShift("临时班", Shift.Cycletype.week, 7);
        ShiftListActivity list = start(ShiftListActivity.class, null);
        await(list, "临时班");
        // Calling deleteShift with no row pressed must not even start a progress dialog.
        ReflectionHelpers.<ShiftAdapter>getField(list, "mAdapter").deleteShift(); // no row pressed
        assertNull(ReflectionHelpers.getField(list, "mProgressDialog"));
        press(list, "临时班");
        clickInDialog(R.id.delete);
        gone(list, "临时班");
        // Only the deleted shift disappears.
        await(list, "标准班");
    }

    /** Two people get the shift at a place found by keyword; there one of them may sign, not far off. */
    @Test
    public void adminSchedulesShiftAtAPlace() throws Exception {
        admin();
        // The attendance helper's sign window opens now, as the sign-in at the end needs it.
        openSignWindowNow();
        ShiftListActivity shifts = start(ShiftListActivity.class, null);
        press(shifts, "标准班");
        clickInDialog(R.id.manager_sschedule);
        ShiftScheduleListActivity list = next(shifts, ShiftScheduleListActivity.class);
        for (String name : new String[] {"王经理", "张伟"}) { // their seed schedules make room for today
            press(list, name);
            clickInDialog(R.id.delete);
            gone(list, name);
        }
        shadowOf(list).clickMenuItem(R.id.add);
        ChoiseEmployeesActivity choose = next(list, ChoiseEmployeesActivity.class);
        // One employee is picked on the top page, then one inside a department, so the label
        // counts two.
        tap(choose, "王经理");
        tap(choose, "研发部");
        tap(choose, "张伟");
        tap(choose, "确定(2)");
        assertTrue(choose.isFinishing());
        result(list, choose);
        LocalDate today = LocalDate.now();
        // The first date dialog sets today as the start; the month is made zero-based. The second
        // sets January 5 of next year as the end.
        pickDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        pickDate(today.getYear() + 1, 0, 5);
        // Once the dates are set, the list opens the map search.
        PoiKeywordSearchActivity map = next(list, PoiKeywordSearchActivity.class);
        click(map, R.id.keyWord);
        SearchLocalActivity places = next(map, SearchLocalActivity.class);
        search(places, "天安门");
        tap(places, "天安门广场");
        result(map, places);
        click(map, R.id.ok_location);
        result(list, map);
        waitForToast("保存成功");
        String place = "北京市北京市东城区东长安街天安门广场";
        // Both new schedules must show the picked place.
        waitFor(() -> count(list, place) == 2);
        String shiftId = list.getIntent().getStringExtra("shiftId");
        // Page 1 of the shift's schedules is read from the server. The two picked employees carry
        // the new place and coordinates; every other row keeps the seed values.
        JSONArray rows = JSON.parseObject(reply(h -> ShiftManager.getSScheduleListByShiftId(h, shiftId, 1)))
                .getJSONObject("page").getJSONArray("rowList");
        for (JSONObject row : rows.toJavaList(JSONObject.class)) {
            boolean placed = row.getString("memberName").matches("王经理|张伟");
            assertEquals(placed ? place : "示例大厦", row.getString("location"));
            assertEquals(placed ? "39.9031,116.3976" : "39.908722,116.397499",
                    row.getString("latitude") + "," + row.getString("longitude"));
        }

        // Switches to a scheduled employee's account before opening the main screen.
        enterEnterprise("13800000002");
        MainActivity main = start(MainActivity.class, null);
        IndexFragment tab = (IndexFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView agenda = (RecyclerView) main.findViewById(R.id.list_agenda_view);
        // The agenda's sign button exists only after the day's schedule has loaded.
        waitFor(() -> signButton(agenda) != null);
        tab.onLocationChanged(fix(OFFICE_LAT, OFFICE_LNG)); // the seed's place, some 600 m off
        signButton(agenda).performClick();
        // A fix far from the scheduled place makes signing show the out-of-range dialog.
        assertEquals("不在考勤范围内", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A fix at the stored coordinates of the new place lets the sign succeed.
        tab.onLocationChanged(fix(39.9031, 116.3976));
        signButton(agenda).performClick();
        waitForToast("打卡成功");
    }

    @Test
    public void adminRemovesSchedule() throws Exception {
        admin();
        ShiftListActivity shifts = start(ShiftListActivity.class, null);
        press(shifts, "标准班");
        clickInDialog(R.id.manager_sschedule);
        ShiftScheduleListActivity list = next(shifts, ShiftScheduleListActivity.class);
        await(list, "张伟");
        avatarResets(list.findViewById(R.id.list_shiftschedule_view), R.id.employee_imglogo);
        // Each row root is two parents above its name text, and the long press goes to that root.
        View li = await(list, "李小明"), zhang = await(list, "张伟");
        // 张伟 is pressed too before the delete of 李小明 is answered: 李小明's row is the one removed.
        ((View) li.getParent().getParent()).performLongClick();
        // Clicks delete in the dialog opened for the first row.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ((View) zhang.getParent().getParent()).performLongClick();
        gone(list, "李小明");
        await(list, "张伟");
    }

    /** Picked people show in the strip and as checks on every page, both ways. */
    @Test
    public void employeePickerKeepsStripAndPagesInStep() throws Exception {
        admin();
        ChoiseEmployeesActivity choose = picker(new ShiftScheduleListActivity[1]);
        View strip = choose.findViewById(R.id.list_employee_select);
        // The pager gets its adapter only after the departments load.
        waitFor(() -> ((ViewPager) choose.findViewById(R.id.id_viewpager)).getAdapter() != null);
        // Confirming with nobody picked shows a toast and keeps the picker open.
        tap(choose, "确定(0)");
        waitForToast("未选择员工");
        assertFalse(choose.isFinishing());
        await(page(choose), "王经理");
        avatarResets(page(choose).findViewById(R.id.list_employee), R.id.imgPath);
        // Check-all picks the employees of the current page.
        tap(page(choose).findViewById(R.id.check_all_layout));
        tap(page(choose), "研发部");
        tap(page(choose), "张伟");
        assertEquals("王经理,张伟", texts(strip, R.id.name));
        // shi marks a checked person; fou marks an unchecked one.
        assertEquals(R.drawable.shi, icon(page(choose), "张伟", R.id.checkbox_img));
        // Unpicking through the strip also clears the check on the page.
        tap(strip, "张伟");
        assertEquals(R.drawable.fou, icon(page(choose), "张伟", R.id.checkbox_img));
        // Tapping the root crumb returns to the top page, where the earlier pick is still shown.
        tap(choose.findViewById(R.id.list_department), "示例科技有限公司");
        await(page(choose), "王经理");
        tap(choose, "确定(1)");
        // The confirmed picks are held in LocalContactsHelper; only the top page's employee
        // remains.
        assertEquals("王经理", LocalContactsHelper.getInstance().getSelectEmployeeList().get(0).getEmployeeName());
    }

    /** A refresh that fails keeps the pages loaded, so the next page is still new. */
    @Test
    public void failedRefreshKeepsTheLoadedPages() throws Exception {
        admin();
        // Ten new shifts plus the seeded one make eleven. The first load shows ten rows and a
        // footer, and loading more adds the eleventh.
        for (int i = 1; i <= 10; i++) {
            newShift("班" + i, Shift.Cycletype.week, 7);
        }
        ActivityController<ShiftListActivity> screen = Robolectric.buildActivity(ShiftListActivity.class).setup();
        ShiftListActivity list = screen.get();
        RecyclerView.Adapter<?> rows = ((RecyclerView) list.findViewById(R.id.list_shift_view)).getAdapter();
        waitFor(() -> rows.getItemCount() == 11); // ten rows and the footer
        list.onLoadMore();
        waitFor(() -> rows.getItemCount() == 12 && !ReflectionHelpers.<Boolean>getField(list, "mIsLoading"));
        String base = System.getProperty("officecamp.baseUrl");
        System.setProperty("officecamp.baseUrl", base + "/gone"); // answered 404
        // The resume triggers a refresh that fails against the broken base URL.
        screen.pause().resume();
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(list, "mIsLoading"));
        // Restoring the base URL lets the next load reach the server again.
        System.setProperty("officecamp.baseUrl", base);
        list.onLoadMore();
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(list, "mIsLoading"));
        // The count stays at twelve, so the failed refresh dropped nothing and the load added
        // nothing twice.
        assertEquals(12, rows.getItemCount());
    }

    @Test
    public void dateCycleShowsEveryDayResting() throws Exception {
        admin();
        // A date cycle of three days lists day 1 to day 3, each resting.
        ActivityController<ShiftTimeActivity> days = days(newShift("三班倒", Shift.Cycletype.date, 3));
        await(days.get(), "第 3 天");
        assertEquals(3, count(days.get(), "休息"));
    }

    @Test
    public void shiftNeedsNameAndPositiveDaysAndIsKeptWhileScheduled() throws Exception {
        admin();
        ShiftAddActivity add = start(ShiftAddActivity.class, null);
        choose(add, R.id.shifttype_spinner, 1);
        // Each step types a name and a cycle-day value and expects one toast. The order follows
        // the checks: empty name, empty days, non-numeric days, then zero.
        String[][] steps = {{"", "", "班次名称不能为空"}, {"轮班", "", "周期天数不能为空"},
                {"轮班", "abc", "周期天数必须是数字"}, {"轮班", "0", "周期天数必须大于零"}};
        for (String[] step : steps) {
            type(add, R.id.shiftname, step[0]);
            type(add, R.id.cycledays, step[1]);
            submit(add, step[2]);
        }
        ShiftListActivity list = start(ShiftListActivity.class, null);
        press(list, "标准班");
        clickInDialog(R.id.delete);
        // A shift that already has schedules cannot be deleted, and its row stays.
        waitForToast("该班次已有排班信息");
        assertEquals(1, count(list, "标准班"));
    }
}
