/*
 * Robolectric tests drive the organisation screens as an admin. They cover browsing department
 * levels and adding, renaming, moving and deleting departments. They also cover adding employees
 * from the device contacts, editing, inviting and deleting employees, and the validation toasts of
 * both forms. Each screen is reached from the intent its caller started (next), and result hands
 * its result back, so a test's steps must run in order. PhoneBook is a fake contacts provider that
 * the phone-book test registers, so the employee form can read one contact and his numbers.
 */
package com.st.officecamp.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.st.officecamp.attendance.AttendanceTestBase.avatarResets;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.DepartmentAddActivity;
import com.st.officecamp.activity.DepartmentChooseActivity;
import com.st.officecamp.activity.DepartmentListActivity;
import com.st.officecamp.activity.EmployeeAddActivity;
import com.st.officecamp.activity.EnterpriseEmployeeActivity;
import com.st.officecamp.activity.MyEnterpriseActivity;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.model.Department;
import com.st.officecamp.ui.adapter.OneDepartmentAdapter;
import com.st.officecamp.util.AccountUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Departments and employees of the organisation. */
public class OrganisationTest extends OrgTestBase {
    /**
     * Long-presses the department row by name, picks edit in the dialog and returns the form
     * started from that level. The same activity serves add and edit. It overloads the employee
     * edit below by parameter types.
     */
    static DepartmentAddActivity edit(EnterpriseEmployeeActivity level, String name) throws Exception {
        press(level, name);
        clickInDialog(R.id.edit_department);
        return next(level, DepartmentAddActivity.class);
    }

    @Test
    public void adminBrowsesDepartmentsLevelByLevel() throws Exception {
        admin();
        MyEnterpriseActivity mine = start(MyEnterpriseActivity.class, null);
        // Waiting for the enterprise name ensures the screen has loaded before the organisation
        // row is clicked.
        await(mine, "示例科技有限公司");
        click(mine, R.id.organization_layout);
        EnterpriseEmployeeActivity top = next(mine, EnterpriseEmployeeActivity.class);
        assertEquals("示例科技有限公司", top.getTitle());
        await(top, "王经理");
        tap(top, "研发部");
        EnterpriseEmployeeActivity dev = next(top, EnterpriseEmployeeActivity.class);
        assertEquals("研发部", dev.getTitle());
        await(dev, "张伟");
        // Applies the shared attendance helper to the employee list's avatar views.
        avatarResets(dev.findViewById(R.id.list_employee), R.id.imgPath);
        await(dev, "移动开发组");
        // The top level's employee must not be repeated one level down.
        assertEquals(0, count(dev, "王经理"));
    }

    @Test
    public void adminAddsDepartment() throws Exception {
        EnterpriseEmployeeActivity top = top();
        // The add menu opens a dialog; the department entry in it starts the add form.
        shadowOf(top).clickMenuItem(R.id.add);
        clickInDialog(R.id.add_department);
        DepartmentAddActivity add = next(top, DepartmentAddActivity.class);
        type(add, R.id.department_name, "财务部");
        submit(add, "提交成功");
        // After a successful submit, the form finishes itself.
        assertTrue(add.isFinishing());
        // The form's result goes back to the level, which must reload for the new row to show.
        result(top, add);
        await(top, "财务部");
    }

    @Test
    public void adminRenamesDepartment() throws Exception {
        EnterpriseEmployeeActivity top = top();
        DepartmentAddActivity edit = edit(top, "市场部");
        type(edit, R.id.department_name, "市场营销部");
        submit(edit, "提交成功");
        result(top, edit);
        await(top, "市场营销部");
        // The old name must be gone, not merely joined by the new one.
        assertEquals(0, count(top, "市场部"));
    }

    @Test
    public void adminDeletesEmptyDepartment() throws Exception {
        admin();
        // The department is saved directly through DepartmentManager before any screen opens, so
        // the level shows it on first load. Its parent id is looked up by name.
        Department d = new Department();
        d.setName("调研组");
        d.setParentId(idOf("市场部"));
        reply(h -> DepartmentManager.saveDepartment(h, d));
        // Opened only after the save, so its first load already contains the new department.
        EnterpriseEmployeeActivity market = level("市场部");
        press(market, "调研组");
        clickInDialog(R.id.delete_department);
        confirm();
        waitForToast("删除成功");
        gone(market, "调研组"); // the level's only department: the list empties
    }

    /** Moving a department: the parent picker drills down page by page under a breadcrumb. */
    @Test
    public void parentPickerKeepsBreadcrumbAndPagesInStep() throws Exception {
        DepartmentAddActivity edit = edit(top(), "市场部");
        // Opens the parent picker from the edit form.
        click(edit, R.id.departmentId_layout);
        DepartmentListActivity pick = next(edit, DepartmentListActivity.class);
        View crumbs = pick.findViewById(R.id.list_department_name);
        ViewPager pager = (ViewPager) pick.findViewById(R.id.id_viewpager);
        // The next arrow on the root row drills into its children, so the pager gains a page.
        tap(inRow(page(pick), "示例科技有限公司", R.id.department_next));
        inRow(page(pick), "市场部", R.id.departmentLayout).performClick(); // not its own parent
        assertFalse(pick.isFinishing());
        // Reflection reaches the adapter of the second page, which lists the root's children.
        OneDepartmentAdapter one = ReflectionHelpers.getField(((FragmentPagerAdapter) pager.getAdapter())
                .getItem(1), "oneDepartmentAdapter");
        // The adapter's rows are reversed through updateList, so each row is shown by a different
        // holder. The edited department must still refuse to be picked as its own parent, showing
        // the refusal follows the data, not the holder.
        List<Department> shown = new ArrayList<>(ReflectionHelpers.<List<Department>>getField(one, "departmentList"));
        Collections.reverse(shown);
        one.updateList(shown); // the rows swap holders, as a scroll does
        inRow(page(pick), "市场部", R.id.departmentLayout).performClick();
        assertFalse(pick.isFinishing());
        // 0xFF333333 is an opaque ARGB colour; other rows keep that ordinary text colour.
        assertEquals(0xFF333333, ((TextView) await(page(pick), "研发部")).getCurrentTextColor());
        tap(inRow(page(pick), "研发部", R.id.department_next));
        await(page(pick), "移动开发组");
        // The breadcrumb now holds three entries, one per level opened.
        assertEquals("首页,示例科技有限公司,研发部", texts(crumbs, R.id.name));
        // Tapping the first crumb goes back to the root and drops the deeper crumbs.
        tap(crumbs, "首页");
        assertEquals("首页", texts(crumbs, R.id.name));
        assertFalse(await(crumbs, "首页").hasOnClickListeners()); // the current level is inert
        assertEquals(0, pager.getCurrentItem());
        tap(inRow(page(pick), "示例科技有限公司", R.id.department_next));
        assertEquals(1, pager.getCurrentItem()); // the page opened before
        // Going back does not discard pages: all three stay, and the next drill-in reuses page 1.
        assertEquals(3, pager.getAdapter().getCount());
        // A tap on the row itself, not its arrow, picks it and finishes the picker.
        tap(page(pick), "研发部");
        assertTrue(pick.isFinishing());
        result(edit, pick);
        submit(edit, "提交成功");
        // After saving, the moved department appears under its new parent.
        await(level("研发部"), "市场部");
    }

    @Test
    public void pickerSaysWhyItsLevelFailedToLoad() throws Exception {
        // The user is logged in without entering an enterprise, so the picker's load fails and
        // must say why.
        login(ADMIN_PHONE); // no enterprise chosen
        start(DepartmentListActivity.class, null);
        waitForToast("请先选择企业");
    }

    @Test
    public void departmentNeedsNameAndParentAndNoEmployeesToBeDeleted() throws Exception {
        EnterpriseEmployeeActivity top = top();
        DepartmentAddActivity add = start(DepartmentAddActivity.class, null);
        // Submits with nothing typed; the name is checked before the parent.
        submit(add, "部门名称不能为空");
        type(add, R.id.department_name, "财务部");
        submit(add, "上级部门不能为空");
        // Deleting a department that still has employees is refused, and the row stays exactly
        // once.
        press(top, "市场部");
        clickInDialog(R.id.delete_department);
        confirm();
        waitForToast("部门中含有员工不允许删除");
        assertEquals(1, count(top, "市场部"));
    }

    /** The device's contacts: contact 7 with two numbers, the last one his mobile. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Holds the cursor of the latest phone-number query, so the test can check it was closed.
         * Contact-row queries leave it unchanged.
         */
        static Cursor numbers;

        public Cursor query(Uri uri, String[] p, String selection, String[] a, String o) {
            // Only the path of contact 7 yields the contact row; any other URI is answered as a
            // number query.
            boolean contact = uri.getPath().equals("/contacts/7");
            MatrixCursor c = new MatrixCursor(contact ? new String[]{Contacts._ID, Contacts.DISPLAY_NAME}
                    : new String[]{Phone.NUMBER});
            numbers = contact ? numbers : c;
            if (contact) {
                c.addRow(new Object[]{7, "陈静"});
            } else if ((Phone.CONTACT_ID + " = 7").equals(selection)) {
                c.addRow(new Object[]{"010-1234"});
                c.addRow(new Object[]{"13800000005"});
            }
            return c;
        }

        /**
         * Returning true marks the provider as loaded. Every other operation does nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static String text(Activity a, int id) {
        // Reads the text of any TextView by id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean checked(EmployeeAddActivity a, int id) {
        // Works for any Checkable view, such as the manager-flag radio buttons.
        return ((Checkable) a.findViewById(id)).isChecked();
    }

    /** The employee form for a tap on his row in his department. */
    static EmployeeAddActivity edit(String department, String name) throws Exception {
        // A plain tap on an employee row opens his form; a long press would open the action dialog
        // instead.
        EnterpriseEmployeeActivity level = level(department);
        tap(level, name);
        return next(level, EmployeeAddActivity.class);
    }

    @Test
    public void adminAddsEmployeeFromPhoneBook() throws Exception {
        // "com.android.contacts" is the ContactsContract authority, so queries on
        // Contacts.CONTENT_URI reach PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        EnterpriseEmployeeActivity top = top();
        shadowOf(top).clickMenuItem(R.id.add);
        clickInDialog(R.id.add_employee);
        EmployeeAddActivity add = next(top, EmployeeAddActivity.class);
        count(add, ""); // lays the form out
        View name = add.findViewById(R.id.employee_name);
        // A touch-down two pixels inside the right edge of the name field starts the contact pick.
        // It is checked through the next activity started for a result.
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, name.getWidth() - 2, 10, 0));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7"))); // fills name and phone
        // After reading the numbers, the form must have closed their cursor.
        assertTrue(PhoneBook.numbers.isClosed());
        type(add, R.id.employee_email, "chen@example.com");
        type(add, R.id.employee_num, "E005");
        type(add, R.id.employee_job, "会计");
        click(add, R.id.departmentId_layout);
        DepartmentChooseActivity choose = next(add, DepartmentChooseActivity.class);
        tap(inRow(page(choose), "示例科技有限公司", R.id.department_next));
        tap(page(choose), "市场部");
        // The confirm label counts the picked departments, here one.
        tap(choose, "确定(1)");
        result(add, choose);
        submit(add, "提交成功");
        assertTrue(add.isFinishing());
        await(level("市场部"), "陈静");
    }

    @Test
    public void adminEditsEmployee() throws Exception {
        admin();
        EmployeeAddActivity edit = edit("研发部", "张伟");
        await(edit, "zhang@example.com");
        // The phone field cannot be focused while an existing employee is edited.
        assertFalse(edit.findViewById(R.id.employee_phone).isFocusable());
        type(edit, R.id.employee_job, "架构师");
        submit(edit, "提交成功");
        EmployeeAddActivity again = edit("研发部", "张伟");
        await(again, "架构师");
        assertTrue(checked(again, R.id.no)); // saving kept him a plain employee
        // An id the server does not know must produce the id error toast.
        start(EmployeeAddActivity.class, new Intent().putExtra("currentId", "gone")); // removed meanwhile
        waitForToast("员工id错误");
    }

    @Test
    public void adminInvitesEmployee() throws Exception {
        admin();
        press(level("研发部"), "张伟");
        // The invite entry is confirmed before the send toast can appear.
        clickInDialog(R.id.invi_employee);
        confirm();
        waitForToast("发送成功");
    }

    @Test
    public void adminDeletesEmployee() throws Exception {
        admin();
        EnterpriseEmployeeActivity dev = level("研发部");
        press(dev, "张伟");
        clickInDialog(R.id.delete_employee);
        confirm();
        waitForToast("删除成功");
        gone(dev, "张伟");
    }

    /** Empty fields are named one at a time in order; a typed department counts only once picked. */
    @Test
    public void formNamesEmptyFieldsInOrderThenShowsServerRefusal() throws Exception {
        admin();
        EmployeeAddActivity add = start(EmployeeAddActivity.class, null);
        // Text typed into the department field does not count as a chosen department.
        type(add, R.id.department_value, "市场部");
        int[] fields = {R.id.employee_name, R.id.employee_email, R.id.employee_num, R.id.employee_job};
        String[] toasts = {"员工名字不能为空", "员工邮箱不能为空", "员工号码不能为空", "职位不能为空"};
        // Each submit names only the first empty field, which is then filled. The same value goes
        // into all four; for the employee number it repeats a seeded employee's, so the server
        // refuses later.
        for (int i = 0; i < fields.length; i++) {
            submit(add, toasts[i]);
            type(add, fields[i], "E002");
        }
        submit(add, "部门不能为空");
        click(add, R.id.departmentId_layout);
        // The department result is delivered by hand with code 12 and the depIds and depNames
        // extras.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 12, new Intent()
                .putStringArrayListExtra("depIds", new ArrayList<String>(Arrays.asList(idOf("市场部"))))
                .putStringArrayListExtra("depNames", new ArrayList<String>(Arrays.asList("市场部"))));
        // The phone field is checked after the department.
        submit(add, "手机不能为空");
        type(add, R.id.employee_phone, "13800000005");
        submit(add, "该员工工号已存在"); // E002 is 李小明's
        // The logged-in admin opens his own record through his employee id.
        EmployeeAddActivity me = start(EmployeeAddActivity.class,
                new Intent().putExtra("currentId", AccountUtil.getLoginUser().getEmployeeId()));
        await(me, "admin@example.com");
        assertTrue(checked(me, R.id.yes));
        assertFalse(me.findViewById(R.id.no).isClickable()); // nobody unsets his own manager flag
    }

    /** Rows and the strip of picked departments stay in step both ways. */
    @Test
    public void departmentPickerKeepsStripAndChecksInStep() throws Exception {
        admin();
        EmployeeAddActivity edit = edit("研发部", "张伟");
        await(edit, "zhang@example.com");
        click(edit, R.id.departmentId_layout);
        DepartmentChooseActivity choose = next(edit, DepartmentChooseActivity.class);
        View strip = choose.findViewById(R.id.list_department_view);
        // The strip starts with the employee's current department.
        await(strip, "研发部");
        tap(inRow(page(choose), "示例科技有限公司", R.id.department_next));
        // yuan marks a checked row; huiyuan marks an unchecked one.
        assertEquals(R.drawable.yuan, icon(page(choose), "研发部", R.id.department_select));
        tap(page(choose), "市场部");
        // The strip lists picks in the order they were made.
        assertEquals("研发部,市场部", texts(strip, R.id.name));
        // Tapping a strip entry unpicks it and unchecks its row on the page, leaving one pick.
        tap(strip, "研发部");
        assertEquals(R.drawable.huiyuan, icon(page(choose), "研发部", R.id.department_select));
        tap(choose, "确定(1)");
        result(edit, choose);
        assertEquals("市场部", text(edit, R.id.department_value));
    }
}
