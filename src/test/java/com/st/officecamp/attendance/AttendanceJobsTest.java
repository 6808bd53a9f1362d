/*
 * Drives whole attendance jobs on the app's screens, each test first entering the enterprise as
 * the admin or an employee, then acting through taps, dialogs and menu items and checking what the
 * screens show, often confirming through call what the server stored. Screens started by another
 * are built from the intent it sent, via startNext or waitForStarted, and pickers opened for a
 * result are built with pick and handed back with returnTo. Expected names, counts and messages
 * come from the server's seed data, where yesterday holds the seeded late and early signs.
 */
package com.st.officecamp.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.st.officecamp.R;
import com.st.officecamp.activity.AttendanceContactsActivity;
import com.st.officecamp.activity.AttendanceFilterActivity;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.activity.MessageDetailActivity;
import com.st.officecamp.activity.MessageListActivity;
import com.st.officecamp.activity.MyAttendanceActivity;
import com.st.officecamp.activity.ProcessHandleActivity;
import com.st.officecamp.activity.RetroactiveAddActivity;
import com.st.officecamp.activity.TeamAttendanceActivity;
import com.st.officecamp.api.manager.AttendanceManager;
import com.st.officecamp.api.manager.EmployeeManager;
import com.st.officecamp.api.manager.MessageManager;
import com.st.officecamp.api.manager.ProcessManager;
import com.st.officecamp.ui.fragment.IndexFragment;
import com.st.officecamp.util.DateFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import sun.bob.mcalendarview.views.ExpCalendarView;

public class AttendanceJobsTest extends AttendanceTestBase {

    @Test
    public void signOnTodaysAgenda() throws Exception {
        enterEnterprise(ADMIN_PHONE);
        // The sign window has to be opened before MainActivity starts, so the agenda it loads
        // already has a card with its sign button showing.
        openSignWindowNow();
        MainActivity main = start(MainActivity.class, null);
        // The first fragment of the main screen is taken as the attendance tab; location fixes are
        // handed to it directly rather than coming from the location client.
        IndexFragment tab = (IndexFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_agenda_view);
        waitFor(() -> signButton(list) != null);

        // Far from the office: warned, nothing saved.
        tab.onLocationChanged(fix(39.95, 116.45));
        signButton(list).performClick();
        assertEquals("不在考勤范围内", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        String today = DateFormatter.long2YYYY_MM_DD(new Date());
        // Reads the day's agenda straight from the server to prove the refused attempt stored no
        // real sign time on any card.
        for (Object item : call(h -> AttendanceManager.getAgendaListByDate(h, today)).getJSONArray("agendaList")) {
            assertNull(((JSONObject) item).get("realSignTime"));
        }

        tab.onLocationChanged(fix(OFFICE_LAT, OFFICE_LNG));
        // The time is read on both sides of the click because the minute can roll over while the
        // sign is sent; the shown sign time must equal one of the two readings.
        String before = DateFormatter.getHHmm(new Date());
        signButton(list).performClick();
        waitForToast("打卡成功");
        String after = DateFormatter.getHHmm(new Date());
        // Once signed, no card shows a sign button, which also means the list has been reloaded.
        waitFor(() -> signButton(list) == null);
        List<String> signed = rowTexts(list, R.id.sign_real_time);
        assertTrue(signed.contains(before) || signed.contains(after));
    }

    @Test
    public void askForRetroactiveSign() throws Exception {
        enterEnterprise(EMPLOYEE_PHONE);
        RetroactiveAddActivity add = start(RetroactiveAddActivity.class, null);
        // Accepting the time-point dialog with its default choice is enough for the request; the
        // test picks no time of its own.
        click(add, R.id.timepoint_layout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(add, R.id.retroactive_description, "忘记打卡");
        // pick checks request code 20 and builds the contacts picker from the started intent; its
        // employee list holds a single person here.
        AttendanceContactsActivity contacts = pick(add, R.id.managerId_layout);
        RecyclerView people = (RecyclerView) contacts.findViewById(R.id.list_employee);
        waitFor(() -> people.getChildCount() == 1);
        // Before choosing, a stale photo on the row's avatar must give way when the rows are bound
        // again.
        avatarResets(people, R.id.imgPath);
        people.getChildAt(0).findViewById(R.id.employeelayout).performClick();
        // returnTo passes no result data, so the chosen manager's name shown here does not depend
        // on the result intent.
        returnTo(add, contacts);
        assertEquals("王经理", text(add, R.id.managerId_value));

        shadowOf(add).clickMenuItem(R.id.submit_update);
        waitForToast("提交成功");
        assertTrue(add.isFinishing());
        // The newest application on page one of the process list is expected to be the one just
        // submitted.
        JSONObject mine = call(h -> ProcessManager.getApplicationList(h, 1)).getJSONObject("page")
                .getJSONArray("rowList").getJSONObject(0);
        assertEquals("retroActive", mine.getString("processType"));
    }

    @Test
    public void readMessages() throws Exception {
        // Entering as the employee first yields the employee id; re-entering as admin then lets
        // the admin invite that employee, which gives the employee a system message.
        String li = enterEnterprise(EMPLOYEE_PHONE).getEmployeeId();
        enterEnterprise(ADMIN_PHONE);
        call(h -> EmployeeManager.inviteEmployee(h, li));
        // The admin has the seed leave request to approve: one unread process message.
        MainActivity main = start(MainActivity.class, null);
        // The badge counts unread messages; one is expected, the process message for the seed
        // leave request.
        waitFor(() -> "1".equals(text(main, R.id.unread_num)));
        click(main, R.id.message_layout);
        MessageListActivity messages = startNext(main, MessageListActivity.class);
        RecyclerView rows = (RecyclerView) messages.findViewById(R.id.list_message_view);
        waitFor(() -> rows.getChildCount() > 1);
        assertEquals("流程信息", ((TextView) rows.getChildAt(0).findViewById(R.id.message_desc)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.card_container).performClick();
        // Opening a process message starts the handling screen with "message" as its origin and a
        // process id.
        Intent process = waitForStarted(messages, ProcessHandleActivity.class);
        assertEquals("message", process.getStringExtra("from"));
        assertTrue(process.getStringExtra("processId") != null);

        enterEnterprise(EMPLOYEE_PHONE);
        MessageListActivity mine = start(MessageListActivity.class, null);
        RecyclerView myRows = (RecyclerView) mine.findViewById(R.id.list_message_view);
        waitFor(() -> myRows.getChildCount() > 1);
        myRows.getChildAt(0).findViewById(R.id.card_container).performClick();
        MessageDetailActivity detail = startNext(mine, MessageDetailActivity.class);
        waitFor(() -> text(detail, R.id.message_content).length() > 0);
        assertEquals("系统信息", text(detail, R.id.message_desc));
        assertEquals("王经理邀请您加入示例科技有限公司", text(detail, R.id.message_content));
        // After the detail screen has shown the message, the server reports no unread messages, so
        // opening the detail marks it read.
        assertEquals(0, call(h -> MessageManager.getUnreadNum(h)).getIntValue("unReadNum"));
    }

    @Test
    public void seeMyMonthOnTheCalendar() throws Exception {
        enterEnterprise("13800000002");
        MyAttendanceActivity my = start(MyAttendanceActivity.class, null);
        ExpCalendarView calendar = (ExpCalendarView) my.findViewById(R.id.calendar_exp);
        // 张伟 came late and left early yesterday.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // getCurrentItem is the page showing the current month; showMonthOf pages back one when
        // yesterday falls in the previous month.
        showMonthOf(my, calendar.getCurrentItem(), yesterday);
        waitFor(() -> "迟到1次".equals(text(my, R.id.late_text)));
        assertEquals("早退1次", text(my, R.id.early_text));
    }

    @Test
    public void seeTheTeamsMonth() throws Exception {
        enterEnterprise(ADMIN_PHONE);
        TeamAttendanceActivity team = start(TeamAttendanceActivity.class, null);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // On the first day of a month yesterday lies in the previous month, so the screen moves
        // back one month; settle first lets the current month's request finish.
        if (yesterday.getMonthValue() != LocalDate.now().getMonthValue()) {
            settle();
            click(team, R.id.left_month);
        }
        // The month label must equal the yyyy-MM prefix of yesterday's ISO date.
        assertEquals(yesterday.toString().substring(0, 7), text(team, R.id.month_text));
        waitFor(() -> "1人".equals(text(team, R.id.late_num)));
        assertEquals("1人", text(team, R.id.early_num));
        String base = System.getProperty("officecamp.baseUrl");
        // Pointing the base URL at a missing path makes the previous month's request fail;
        // restoring it straight after the click relies on the request address being taken while
        // the click runs.
        System.setProperty("officecamp.baseUrl", base + "/gone"); // the month before fails: answered 404
        click(team, R.id.left_month);
        System.setProperty("officecamp.baseUrl", base);
        // After the failure the late count is blank instead of keeping the figures of the month
        // left behind.
        waitFor(() -> text(team, R.id.late_num).isEmpty()); // no counts of another month under its label
        click(team, R.id.check_detail);
        waitForStarted(team, AttendanceFilterActivity.class);
    }

    @Test
    public void seeTheReportOfADepartmentForDays() throws Exception {
        enterEnterprise(ADMIN_PHONE);
        AttendanceFilterActivity report = start(AttendanceFilterActivity.class, null);
        RecyclerView rows = (RecyclerView) report.findViewById(R.id.list_report_view);
        waitFor(() -> rowTexts(rows, R.id.name).size() == 4);

        AttendanceContactsActivity contacts = pick(report, R.id.filter_layout);
        RecyclerView departments = (RecyclerView) contacts.findViewById(R.id.list_department);
        waitFor(() -> departments.getChildCount() == 2);
        assertEquals("研发部", ((TextView) departments.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The first department row's select control chooses the whole department rather than
        // opening it.
        departments.getChildAt(0).findViewById(R.id.department_select).performClick();
        returnTo(report, contacts);
        assertEquals("研发部", text(report, R.id.filter_value));
        waitFor(() -> rowTexts(rows, R.id.name).equals(Arrays.asList("李小明", "张伟")));

        // Yesterday alone: a day each, and 张伟 was late.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Each date pick reloads the report; both ends are the same day, so the range covers
        // yesterday alone.
        pickDate(report, R.id.begin_date_layout, yesterday);
        pickDate(report, R.id.end_date_layout, yesterday);
        assertEquals(yesterday.toString(), text(report, R.id.end_date_value));
        waitFor(() -> rowTexts(rows, R.id.signDays).equals(Arrays.asList("1", "1"))
                && rowTexts(rows, R.id.lateTimes).equals(Arrays.asList("0", "1")));
        // Four reloads rebound the four rows: the header still scrolls each of them once.
        assertEquals(4, ((List<?>) ReflectionHelpers.getField(report.findViewById(R.id.head_scroll), "mListeners")).size());
    }

    @Test
    public void mailTheReportOfAPerson() throws Exception {
        enterEnterprise(ADMIN_PHONE);
        AttendanceFilterActivity report = start(AttendanceFilterActivity.class, null);
        AttendanceContactsActivity contacts = pick(report, R.id.filter_layout);
        RecyclerView people = (RecyclerView) contacts.findViewById(R.id.list_employee);
        waitFor(() -> people.getChildCount() == 1);
        people.getChildAt(0).findViewById(R.id.employeelayout).performClick();
        returnTo(report, contacts);
        RecyclerView rows = (RecyclerView) report.findViewById(R.id.list_report_view);
        // With one person chosen, the report lists only that person.
        waitFor(() -> rowTexts(rows, R.id.name).equals(Arrays.asList("王经理")));

        click(report, R.id.send_mail);
        // An empty address is refused with a toast; with an address filled in, the send succeeds.
        waitForToast("邮箱不能为空");
        type(report, R.id.email, "boss@example.com");
        click(report, R.id.send_mail);
        waitForToast("发送成功");
    }

    static void pickDate(AttendanceFilterActivity report, int row, LocalDate day) throws Exception {
        click(report, row);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so the ISO month is lowered by one; March, month
        // 3, is passed as 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the dialog is dismissed lets its date callback run before the next pick or
        // assertion.
        waitFor(() -> !dialog.isShowing());
    }
}
