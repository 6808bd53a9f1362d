/*
 * Checks how the attendance tab's agenda cards render for sign windows before, around and after
 * the current time, and when a sign attempt is accepted given the card's place and allowed range.
 * Each test opens the admin's tab with openTab, then replaces the adapter's list with cards from
 * item, passing them to show together with a location fix. states reads back which parts of each
 * card are visible, as a string of letters. The h2000dp height qualifier gives the list room to
 * lay out six cards at once, which show's wait and states rely on.
 */
package com.st.officecamp.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.st.officecamp.R;
import com.st.officecamp.activity.MainActivity;
import com.st.officecamp.activity.RetroactiveAddActivity;
import com.st.officecamp.model.SignTime;
import com.st.officecamp.model.SignTime.Reult;
import com.st.officecamp.model.SignTime.Type;
import com.st.officecamp.ui.adapter.AgendaAdapter;
import com.st.officecamp.util.DateFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The cards of the attendance tab: what each sign window offers, and the range check on signing. */
@Config(qualifiers = "h2000dp")
public class AgendaRulesTest extends AttendanceTestBase {

    /**
     * Set by openTab and used by the helpers below, so a test must call openTab before show or
     * states.
     */
    private MainActivity main;
    private RecyclerView list;
    private AgendaAdapter adapter;

    /** The admin's attendance tab, once the seed day's agenda (two cards) has arrived. */
    private void openTab() throws Exception {
        enterEnterprise(ADMIN_PHONE);
        main = start(MainActivity.class, null);
        list = (RecyclerView) main.findViewById(R.id.list_agenda_view);
        adapter = (AgendaAdapter) list.getAdapter();
        waitFor(() -> adapter.getItemCount() == 2);
    }

    private void show(AMapLocation fix, SignTime... items) throws Exception {
        adapter.updateList(new ArrayList<SignTime>(Arrays.asList(items)),
                DateFormatter.long2YYYY_MM_DD(new Date()), fix);
        // The list has one child per card only once every card has been laid out, so states and
        // signButton then see them all.
        waitFor(() -> list.getChildCount() == items.length);
    }

    /** A card whose window runs from and to the given minutes from now, at the office, 500 m. */
    static SignTime item(Type type, int from, int to, String real, Reult result, boolean canSign) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        SignTime t = new SignTime();
        t.setType(type);
        t.setSignTime("09:00");
        // The pattern truncates times to the minute; with from -60 and to 60 the window opened an
        // hour ago and closes in an hour, while 60..120 lies wholly ahead and -120..-60 wholly
        // behind.
        t.setEarliestSignTime(LocalDateTime.now().plusMinutes(from).format(f));
        t.setLatestSignTime(LocalDateTime.now().plusMinutes(to).format(f));
        t.setRealSignTime(real);
        t.setReult(result);
        t.setCanSign(canSign);
        t.setLatitude(String.valueOf(OFFICE_LAT));
        t.setLongitude(String.valueOf(OFFICE_LNG));
        t.setAllowSignRange(500);
        return t;
    }

    /** The parts a card shows: sign button, gps place, sign time, result, retroactive, update, foot. */
    private List<String> states() {
        // The id order matches the letters of "BGTRAUF", so a card showing only its sign button
        // and gps place reads "BG"; every card layout must hold all seven ids, or findViewById
        // returns null and the visibility check throws.
        int[] ids = {R.id.signrecord_layout, R.id.sign_gps_location_layout, R.id.sign_time_layout,
                R.id.result_layout, R.id.img_retroactive_layout, R.id.img_update_layout, R.id.foot_layout};
        List<String> states = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String s = "";
            for (int k = 0; k < ids.length; k++) {
                s += list.getChildAt(i).findViewById(ids[k]).getVisibility() == View.VISIBLE ? "BGTRAUF".charAt(k) : "";
            }
            states.add(s);
        }
        return states;
    }

    @Test
    public void clockStopsWhenTheScreenCloses() throws Exception {
        enterEnterprise(ADMIN_PHONE);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView agenda = (RecyclerView) screen.get().findViewById(R.id.list_agenda_view);
        waitFor(() -> agenda.getChildCount() == 2);
        TextView clock = (TextView) agenda.getChildAt(0).findViewById(R.id.sign_refershtime);
        screen.pause().stop().destroy();
        // The clock view is kept past destruction; clearing it and then running three seconds of
        // main-looper time shows whether anything still writes to it.
        clock.setText("");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("", clock.getText().toString());
    }

    @Test
    public void cardsFollowTheSignWindow() throws Exception {
        openTab();
        show(fix(OFFICE_LAT, OFFICE_LNG),
                item(Type.signIn, 60, 120, null, null, true),
                item(Type.signIn, -60, 60, null, null, true),
                item(Type.signIn, -60, 60, null, Reult.leave, false),
                item(Type.signOut, -60, 60, "12:00", Reult.early, true),
                item(Type.signIn, -120, -60, "09:30", Reult.late, false),
                item(Type.signOut, -120, -60, null, Reult.miss, false));
        // Per card, the future window shows nothing; the open signable one shows button and place;
        // leave without sign right shows nothing; the early sign-out shows time, result and
        // update; the late sign-in shows time, result and retroactive; the miss shows result,
        // retroactive and foot.
        assertEquals(Arrays.asList("", "BG", "", "TRU", "TRA", "RAF"), states());
        // The place is the fix's province, city, district, street and area name joined without
        // separators, on the second card, the only one whose place part shows.
        assertEquals("北京市北京市东城区长安街示例大厦", rowTexts(list, R.id.sign_gps_location).get(1));

        list.getChildAt(5).findViewById(R.id.img_retroactive_layout).performClick();
        waitForStarted(main, RetroactiveAddActivity.class);
    }

    @Test
    public void signOnlyWithinTheAllowedRange() throws Exception {
        openTab();
        SignTime card = item(Type.signIn, -60, 60, null, null, true);
        // Clears earlier toasts so that shownToastCount below counts only this test's successful
        // signs.
        ShadowToast.reset();
        // About 600 m north of the office: warned, nothing sent.
        show(fix(OFFICE_LAT + 0.0054, OFFICE_LNG), card);
        signButton(list).performClick();
        assertEquals("不在考勤范围内", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // About 400 m; then 100 km with no range set (a field sign); then with no fix at all.
        AMapLocation[] fixes = {fix(OFFICE_LAT + 0.0036, OFFICE_LNG), fix(OFFICE_LAT + 1, OFFICE_LNG), null};
        for (int i = 0; i < fixes.length; i++) {
            // Only the first pass keeps the 500 m range; the later two clear it, so the 100 km fix
            // and the missing fix are expected to pass without a distance check.
            card.setAllowSignRange(i == 0 ? Integer.valueOf(500) : null);
            show(fixes[i], card);
            signButton(list).performClick();
            // A final local is needed for the lambda; the count is cumulative since the reset, so
            // pass i expects i + 1 toasts.
            int shown = i + 1;
            // An item count of 2 means the adapter has been refilled with the day's two-card
            // agenda after the sign, so the next pass starts from a settled list.
            waitFor(() -> ShadowToast.shownToastCount() == shown && adapter.getItemCount() == 2);
            assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        }
    }
}
