/*
 * Walks a first launch through the real screens: the guide pager, the index and login screens, the
 * enterprise list, the three main tabs, and the create popup that opens each application form.
 * Each started screen is built by this class's next, which also makes it visible. next builds each
 * screen from the intent that waitForStarted finds, so the chain of activities is rebuilt step by
 * step. texts gathers the visible text under a view, so the checks follow what a user would see.
 * visible collects the shown views that carry an id.
 */
package com.st.officecamp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.st.officecamp.R;
import com.st.officecamp.ServerTestBase;
import com.st.officecamp.activity.ChooseEnterpriseActivity;
import com.st.officecamp.activity.GuideActivity;
import com.st.officecamp.activity.IndexActivity;
import com.st.officecamp.activity.LeaveAddActivity;
import com.st.officecamp.activity.LoginActivity;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.activity.OTAddActivity;
import com.st.officecamp.activity.RetroactiveAddActivity;
import com.st.officecamp.activity.TripAddActivity;
import com.st.officecamp.util.DateFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The whole path of a new user, from the launcher's guide to the main screen's tabs and popup. */
public class LauncherPathTest extends ServerTestBase {

    @Test
    public void newUserGoesFromGuideToMainTabsAndCreatePopup() throws Exception {
        // visible() attaches and shows the guide, so its views are measured as on a device.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().visible().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
        assertEquals(4, pages.getAdapter().getCount());
        // Only the last page shows the start button.
        List<View> buttons = new ArrayList<View>();
        // visible checks each view's own visibility, not its parents'. Exactly one start button
        // must be found.
        visible(pages, R.id.tiyan, buttons);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();

        // The index screen is built from the intent the guide's button started.
        IndexActivity index = next(guide, IndexActivity.class);
        assertTrue(texts(index.getWindow().getDecorView()).contains("登录"));
        click(index, R.id.login);
        LoginActivity login = next(index, LoginActivity.class);
        type(login, R.id.phone, ADMIN_PHONE);
        type(login, R.id.passw, PASSWORD);
        click(login, R.id.phonelogin);

        final ChooseEnterpriseActivity choose = next(login, ChooseEnterpriseActivity.class);
        final RecyclerView enterprises = (RecyclerView) choose.findViewById(R.id.enterprise_list);
        // The enterprise list fills from the server, so the test waits until the enterprise's name
        // is among its texts.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(enterprises).contains("示例科技有限公司");
            }
        });
        enterprises.getChildAt(0).findViewById(R.id.card_container).performClick();

        MainActivity main = next(choose, MainActivity.class);
        ViewPager tabs = (ViewPager) main.findViewById(R.id.id_viewpager);
        // The fragments are taken in manager order: 0 is attendance, 1 is process and 2 is the my
        // tab.
        List<Fragment> pagesOfMain = main.getSupportFragmentManager().getFragments();
        final View attendance = pagesOfMain.get(0).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(attendance).contains("-上班-") && texts(attendance).contains("-下班-");
            }
        });
        // Besides both clock sections, the attendance tab shows today's date in DateFormatter's
        // year-month-day form.
        assertTrue(texts(attendance).contains(DateFormatter.long2YYYY_MM_DD(new Date())));

        click(main, R.id.id_indicator_process);
        assertEquals(1, tabs.getCurrentItem());
        Fragment process = pagesOfMain.get(1);
        process.getView().findViewById(R.id.process_approval).performClick();
        // The approval button moves the inner pager to item 1, whose fragment lists the seeded
        // leave.
        assertEquals(1, ((ViewPager) process.getView().findViewById(R.id.id_viewPager_process)).getCurrentItem());
        final View approvals = process.getChildFragmentManager().getFragments().get(1).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(approvals).contains("李小明的请假申请");
            }
        });

        click(main, R.id.id_indicator_my);
        assertEquals(2, tabs.getCurrentItem());
        final View my = pagesOfMain.get(2).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The my tab shows the logged-in name and the enterprise chosen above.
                return texts(my).contains("王经理") && texts(my).contains("示例科技有限公司");
            }
        });

        // entries and screens are parallel arrays: the popup item at index i must start the form
        // at the same index.
        int[] entries = {R.id.leave, R.id.retroactive, R.id.ot, R.id.travel};
        Class<?>[] screens = {LeaveAddActivity.class, RetroactiveAddActivity.class, OTAddActivity.class,
                TripAddActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, R.id.id_indicator_create);
            // The popup is found through the application's shadow, which tracks the most recently
            // shown PopupWindow.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertTrue(texts(popup.getContentView()).containsAll(Arrays.asList("请假", "补签", "加班", "外勤")));
            popup.getContentView().findViewById(entries[i]).performClick();
            waitForStarted(main, screens[i]);
            // Choosing an entry must also dismiss the popup, so the next loop step sees a freshly
            // shown one.
            assertFalse(popup.isShowing());
        }
    }

    /**
     * Unlike ProcessScreens.next, this one also calls visible(), so texts finds the new screen
     * shown.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, waitForStarted(from, screen)).setup().visible().get();
    }

    /** The texts the user sees under the view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // An INVISIBLE or GONE view ends the walk, and its children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews too, so their labels count as texts.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void visible(View view, int id, List<View> found) {
        // Only the view's own visibility is checked, so a visible button inside a hidden parent is
        // still collected.
        if (view.getVisibility() == View.VISIBLE && view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visible(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
