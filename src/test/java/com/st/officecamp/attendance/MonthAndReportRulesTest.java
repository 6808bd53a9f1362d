package com.st.officecamp.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.st.officecamp.R;
import com.st.officecamp.activity.AttendanceFilterActivity;
import com.st.officecamp.activity.MyAttendanceActivity;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.api.manager.EmployeeManager;
import com.st.officecamp.model.Employee;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import sun.bob.mcalendarview.MarkStyleExp;
import sun.bob.mcalendarview.views.ExpCalendarView;

/** The calendar's marks and counts per month, and the end of the report's pages. */
public class MonthAndReportRulesTest extends AttendanceTestBase {

    static final int LATE = Color.rgb(255, 132, 107), EARLY = Color.rgb(61, 182, 246), ABSENT = Color.rgb(14, 153, 156);

    @Test
    public void calendarMarksTheDaysOfTheMonthShown() throws Exception {
        // 张伟: late and early yesterday, absent the five days before (seed schedule from 7 days ago).
        enterEnterprise("13800000002");
        MyAttendanceActivity my = start(MyAttendanceActivity.class, null);
        int home = ((ExpCalendarView) my.findViewById(R.id.calendar_exp)).getCurrentItem();
        LocalDate yesterday = LocalDate.now().minusDays(1), absent = LocalDate.now().minusDays(4);

        showMonthOf(my, home, absent);
        waitFor(() -> Collections.singletonList(ABSENT).equals(marks(cell(my, absent))));
        showMonthOf(my, home, yesterday);
        waitFor(() -> Arrays.asList(LATE, EARLY).equals(marks(cell(my, yesterday))));
        waitFor(() -> "迟到1次".equals(text(my, R.id.late_text)));

        // A tapped day is marked chosen; the one chosen before gets its own mark back.
        showMonthOf(my, home, LocalDate.now());
        LocalDate today = LocalDate.now(), other = today.plusDays(today.getDayOfMonth() == 1 ? 1 : -1);
        waitFor(() -> cell(my, today) != null);
        cell(my, today).performClick();
        assertSame(MarkStyleExp.choose, cell(my, today).getBackground());
        cell(my, other).performClick();
        assertSame(MarkStyleExp.today, cell(my, today).getBackground());
        cell(my, today).performClick();
        assertNull(cell(my, other).getBackground());

        // Next month has nothing yet: its counts replace the ones shown.
        showMonthOf(my, home, LocalDate.now().plusMonths(1));
        waitFor(() -> "迟到0次".equals(text(my, R.id.late_text)));
        assertEquals("早退0次", text(my, R.id.early_text));
        assertEquals("旷工0次", text(my, R.id.absent_text));
    }

    @Test
    public void reportLoadsEachPageOnceAndStops() throws Exception {
        // Seven more people make eleven rows: two pages of ten.
        enterEnterprise(ADMIN_PHONE);
        String market = call(h -> DepartmentManager.getChildDepartments(h, null))
                .getJSONArray("departmentList").getJSONObject(1).getString("id");
        for (int i = 0; i < 7; i++) {
            Employee e = new Employee();
            e.setEmployeeName("员工" + i);
            e.setEmployeeNum("N" + i);
            e.setPhone("1390000000" + i);
            e.setDeptIds(market);
            call(h -> EmployeeManager.saveEmployee(h, e));
        }

        AttendanceFilterActivity report = start(AttendanceFilterActivity.class, null);
        RecyclerView rows = (RecyclerView) report.findViewById(R.id.list_report_view);
        // Scrolled to the bottom until the loading footer has gone: eleven rows, once each.
        waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
            return rows.getAdapter().getItemCount() == 12 && last.getChildCount() == 1
                    && last.getChildAt(0).getVisibility() != android.view.View.VISIBLE;
        });
    }
}
