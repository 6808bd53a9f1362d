/*
 * Helpers for the organisation tests: entering the enterprise as the seed admin, resolving a
 * department id by name from the department list call, opening the employee screen at the top or
 * at a department, and passing results between screens. Views are found by their exact text after
 * forcing a layout of the whole window, so list rows are bound even when not yet drawn. Taps and
 * presses climb to the nearest clickable or long-clickable ancestor, then run the main looper's
 * pending messages so their effects are in place on return.
 */
package com.st.officecamp.org;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.ServerTestBase;
import com.st.officecamp.activity.EnterpriseEmployeeActivity;
import com.st.officecamp.api.manager.DepartmentManager;
import com.st.officecamp.model.Department;
import com.st.officecamp.util.JsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The seed admin in his enterprise, the app's requests, and views found by their text. */
public abstract class OrgTestBase extends ServerTestBase {

    /** Logs in as the seed admin and switches to his enterprise, as ChooseEnterpriseAdapter does. */
    static void admin() throws Exception {
        enterEnterprise(ADMIN_PHONE);
    }

    /**
     * Returns the id of the first department in the list whose name matches, or null when none
     * does; with duplicate names the first one wins.
     */
    static String idOf(String name) throws Exception {
        String list = reply(h -> DepartmentManager.getDepartmentlist(h, null));
        for (Department d : JsonUtil.paseArray(list, "departmentList", Department.class)) {
            if (name.equals(d.getName())) {
                return d.getId();
            }
        }
        return null;
    }

    /** The organisation at the top level, once it knows its root department. */
    static EnterpriseEmployeeActivity top() throws Exception {
        admin();
        EnterpriseEmployeeActivity top = start(EnterpriseEmployeeActivity.class,
                new Intent().putExtra("enterpriseName", "示例科技有限公司"));
        // departmentId is a private field of the screen read by reflection; once it is non-null
        // the root department is known, and then the first department row must show.
        waitFor(() -> ReflectionHelpers.getField(top, "departmentId") != null);
        await(top, "研发部");
        return top;
    }

    /** The organisation at this department, as a tap on its row opens it. */
    static EnterpriseEmployeeActivity level(String name) throws Exception {
        // When idOf finds no such name, the screen is started with a null department id.
        return start(EnterpriseEmployeeActivity.class,
                new Intent().putExtra("departmentId", idOf(name)).putExtra("departmentName", name));
    }

    /** Builds the screen that the activity started, which must be of this class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, waitForStarted(from, screen)).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void result(Activity caller, Activity callee) {
        // The callee's own intent identifies which started request the result answers; its result
        // code and data are passed on as the callee set them, and the looper is idled so the
        // caller's handling runs.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        idle();
    }

    static View page(Activity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.id_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static List<View> find(View v, Predicate<View> match, List<View> found) {
        // A view that is not visible is skipped with its whole subtree, so matches inside an
        // invisible or gone parent are never found; the search is depth-first in child order.
        if (v.getVisibility() == View.VISIBLE) {
            if (match.test(v)) {
                found.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), match, found);
            }
        }
        return found;
    }

    static String texts(View root, int id) {
        StringBuilder s = new StringBuilder();
        for (View v : find(root, v -> v.getId() == id, new ArrayList<View>())) {
            // Texts are joined with commas in the order found, and no match gives an empty string;
            // every view with the id must be a TextView.
            s.append(s.length() > 0 ? "," : "").append(((TextView) v).getText());
        }
        return s.toString();
    }

    /** Lays the window out, so that the lists bind their rows, and finds the views showing the text. */
    static List<View> withText(View root, String text) {
        View d = root.getRootView();
        // The window is measured at exactly 480 by 4000 pixels and laid out at that size, so lists
        // bind as many rows as fit in 4000 pixels; a match must equal the whole text.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 4000);
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()),
                new ArrayList<View>());
    }

    static int count(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text).size();
    }

    static View await(Activity a, String text) throws Exception {
        return await(a.getWindow().getDecorView(), text);
    }

    static View await(View root, String text) throws Exception {
        waitFor(() -> !withText(root, text).isEmpty());
        // Searches again after the wait and returns the first match in depth-first order.
        return withText(root, text).get(0);
    }

    static void gone(Activity a, String text) throws Exception {
        waitFor(() -> count(a, text) == 0);
    }

    static void tap(Activity a, String text) throws Exception {
        tap(await(a, text));
    }

    static void tap(View root, String text) throws Exception {
        tap(await(root, text));
    }

    static void tap(View v) {
        // Climbs from the matched text to the nearest clickable ancestor, such as a row's
        // container; some ancestor must be clickable, as above the window's root the parent is no
        // longer a View and the cast fails.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    static void press(Activity a, String text) throws Exception {
        View v = await(a, text);
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        idle();
    }

    /** The view with this id in the row showing the text, such as the row's drill-down arrow. */
    static View inRow(View root, String text, int id) throws Exception {
        View v = await(root, text);
        // Climbs until an ancestor holds a view with the id, so the result is that id's view in
        // the nearest enclosing row.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    static int icon(View root, String text, int id) throws Exception {
        // Yields the drawable resource the icon was created from, for comparing with a resource
        // id.
        return shadowOf(((ImageView) inRow(root, text, id)).getDrawable()).getCreatedFromResId();
    }

    static void clickInDialog(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    static void confirm() {
        // The latest dialog must be an android.app.AlertDialog; its positive button is tapped.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static void submit(Activity a, String toast) throws Exception {
        shadowOf(a).clickMenuItem(R.id.submit_update);
        waitForToast(toast);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
