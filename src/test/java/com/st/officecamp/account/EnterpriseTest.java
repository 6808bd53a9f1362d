/*
 * Covers the enterprise screens against the test server. A user creates an enterprise, switches
 * into it, and switches back through the "my enterprise" screen. An employee is shown without the
 * admin entries. The add form checks its fields in a fixed order. The logged-in user's name
 * follows the enterprise in use: "王总" is the name given in the new enterprise and "王经理" the one in
 * the seed enterprise.
 */
package com.st.officecamp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.activity.ChooseEnterpriseActivity;
import com.st.officecamp.activity.EnterpriseAddActivity;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.activity.MyEnterpriseActivity;
import com.st.officecamp.util.AccountUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EnterpriseTest extends AccountTestBase {

    @Test
    public void userCreatesEnterpriseAndSwitchesToIt() throws Exception {
        login(ADMIN_PHONE);
        // The controller is kept so the list can later be paused and resumed. The second row is
        // only expected after that resume.
        ActivityController<ChooseEnterpriseActivity> list = Robolectric.buildActivity(ChooseEnterpriseActivity.class).setup();
        View row = enterpriseRow(list.get(), 1, 0);
        row.findViewById(R.id.enadd_layout).performClick();
        // Started with the intent the list screen launched, so the add screen gets the same extras
        // a real tap would give it.
        EnterpriseAddActivity add = start(EnterpriseAddActivity.class,
                waitForStarted(list.get(), EnterpriseAddActivity.class));
        type(add, R.id.enterprise_name, "新创公司");
        type(add, R.id.employee_name, "王总");
        click(add, R.id.save);
        waitForToast("新增成功");
        // The add screen closes itself once the server has accepted the new enterprise.
        assertTrue(add.isFinishing());
        list.pause().resume();
        // The new enterprise is at position 1 and the seed one stays at position 0.
        View second = enterpriseRow(list.get(), 2, 1);
        assertEquals("新创公司", ((TextView) second.findViewById(R.id.name)).getText().toString());
        second.findViewById(R.id.card_container).performClick();
        waitForStarted(list.get(), MainActivity.class);
        // The name comes from the employee record in the chosen enterprise, so it is the name
        // typed in the add form.
        assertEquals("王总", AccountUtil.getLoginUser().getName());

        // back on the first enterprise through 我的企业 → 切换企业, confirming the switch
        MyEnterpriseActivity mine = start(MyEnterpriseActivity.class, null);
        TextView name = (TextView) mine.findViewById(R.id.enterprise_name);
        waitFor(() -> "新创公司".equals(name.getText().toString()));
        // The creator of the enterprise sees the admin entries.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.admin_layout).getVisibility());
        click(mine, R.id.change_enterprise);
        ChooseEnterpriseActivity setting = start(ChooseEnterpriseActivity.class,
                waitForStarted(mine, ChooseEnterpriseActivity.class));
        // Both rows are read before any tap, because tapping the first one leaves this screen.
        View first = enterpriseRow(setting, 2, 0);
        second = enterpriseRow(setting, 2, 1);
        // Opened from "my enterprise", the row of the enterprise in use carries the marker and
        // hides the add panel.
        assertEquals(View.VISIBLE, second.findViewById(R.id.go_enterprise).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.enadd_layout).getVisibility());
        // tapping the enterprise in use does nothing
        int dialogs = ShadowDialog.getShownDialogs().size();
        second.findViewById(R.id.card_container).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        first.findViewById(R.id.card_container).performClick();
        // Tapping another enterprise asks for confirmation before it switches.
        assertEquals("确定切换企业?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitForStarted(setting, MainActivity.class);
        assertEquals("王经理", AccountUtil.getLoginUser().getName());
    }

    @Test
    public void employeeChoosesEnterpriseAndSeesNoAdminEntries() throws Exception {
        // The employee logs in and picks the seed enterprise, the only row that employee's list
        // holds.
        enter(EMPLOYEE_PHONE);
        assertEquals("李小明", AccountUtil.getLoginUser().getName());
        MyEnterpriseActivity mine = start(MyEnterpriseActivity.class, null);
        TextView name = (TextView) mine.findViewById(R.id.enterprise_name);
        waitFor(() -> "示例科技有限公司".equals(name.getText().toString()));
        // An employee sees no admin entries.
        assertEquals(View.GONE, mine.findViewById(R.id.admin_layout).getVisibility());
    }

    @Test
    public void newEnterpriseNeedsBothNamesAndAFreeName() throws Exception {
        login(ADMIN_PHONE);
        EnterpriseAddActivity add = start(EnterpriseAddActivity.class, null);
        click(add, R.id.save);
        // No wait is needed here: the empty-field checks raise their toast before anything is
        // sent.
        assertEquals("企业名称不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.enterprise_name, "示例科技有限公司");
        click(add, R.id.save);
        // The enterprise name is checked first, then the employee name.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.employee_name, "王经理");
        click(add, R.id.save);
        // The seed enterprise's name is taken, so only the server can refuse it, and the test
        // waits for that reply.
        waitForToast("企业已存在");
        // the button works again after a refusal
        type(add, R.id.enterprise_name, "另一家公司");
        click(add, R.id.save);
        waitForToast("新增成功");
    }
}
