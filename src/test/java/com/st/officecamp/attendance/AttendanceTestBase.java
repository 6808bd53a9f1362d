package com.st.officecamp.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.st.officecamp.R;
import com.st.officecamp.ServerTestBase;
import com.st.officecamp.activity.AttendanceContactsActivity;
import com.st.officecamp.activity.MyAttendanceActivity;
import com.st.officecamp.api.handler.HttpRequestHandler;
import com.st.officecamp.api.manager.ShiftManager;
import com.st.officecamp.model.CyNumSTime;
import com.st.officecamp.model.ShiftTime;
import com.st.officecamp.ui.widget.CalendarCellView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sun.bob.mcalendarview.views.ExpCalendarView;

/** Helpers of the attendance tests: app calls made synchronously, location fixes, screen parts. */
public abstract class AttendanceTestBase extends ServerTestBase {

    /** The seed schedule's place (stubs/seed.json), allowed range 500 m. */
    public static final double OFFICE_LAT = 39.908722, OFFICE_LNG = 116.397499;

    /** Runs one app call and returns its reply. */
    static JSONObject call(Consumer<HttpRequestHandler> call) throws Exception {
        return JSON.parseObject(reply(call));
    }

    /**
     * As admin, gives today's cycle day of the seed shift one range whose sign-in window (before
     * noon) or sign-out window (after noon) is open now, so exactly one card can be signed.
     */
    public static void openSignWindowNow() throws Exception {
        String shiftId = call(h -> ShiftManager.getEnterpriseShiftList(h, 1)).getJSONObject("page")
                .getJSONArray("rowList").getJSONObject(0).getString("id");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = now.getHour() < 12 ? now.plusHours(1) : now.minusHours(3);
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        ShiftTime range = new ShiftTime();
        range.setStarttime(start.format(hhmm));
        range.setEndtime(start.plusHours(2).format(hhmm));
        CyNumSTime day = new CyNumSTime();
        day.setShiftId(shiftId);
        day.setCyclenum(String.valueOf(now.getDayOfWeek().getValue()));
        day.setShiftTimeList(Collections.singletonList(range));
        call(h -> ShiftManager.updateCySTime(h, day));
    }

    /** A good location fix, as the device's AMap client hands it over. */
    public static AMapLocation fix(double lat, double lng) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setErrorCode(0);
        location.setProvince("北京市");
        location.setCity("北京市");
        location.setDistrict("东城区");
        location.setStreet("长安街");
        location.setAoiName("示例大厦");
        return location;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's progress dialog has gone, i.e. its request has been answered. */
    static void settle() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The agenda card's sign button that shows, or null. */
    public static View signButton(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.signrecord_layout);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }

    /** A photo left on a row's avatar gives way when the list binds its rows again to people without one. */
    public static void avatarResets(View list, int id) throws Exception {
        ImageView avatar = (ImageView) list.findViewById(id);
        ShapeDrawable photo = new ShapeDrawable();
        avatar.setImageDrawable(photo);
        ((RecyclerView) list).getAdapter().notifyDataSetChanged();
        waitFor(() -> avatar.getDrawable() != photo);
    }

    /** The texts of one view on every row of a list. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    static <T extends Activity> T startNext(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, waitForStarted(from, screen)).setup().get();
    }

    /** Taps the row that opens the contacts picker for request code 20, and opens it. */
    static AttendanceContactsActivity pick(Activity from, int row) {
        click(from, row);
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(20, next.requestCode);
        return Robolectric.buildActivity(AttendanceContactsActivity.class, next.intent).setup().get();
    }

    /** After a pick the picker has closed itself; its caller gets the result. */
    static void returnTo(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(new Intent(caller, AttendanceContactsActivity.class),
                Activity.RESULT_CANCELED, null);
    }

    /** Pages the calendar to the month of the day, as a swipe does; at page home it showed this month. */
    static void showMonthOf(MyAttendanceActivity my, int home, LocalDate day) throws Exception {
        settle();
        ((ExpCalendarView) my.findViewById(R.id.calendar_exp))
                .setCurrentItem(home + (int) ChronoUnit.MONTHS.between(YearMonth.now(), YearMonth.from(day)));
    }

    /** The cell of a day on the calendar page shown, or null while it is not there. */
    static CalendarCellView cell(MyAttendanceActivity my, LocalDate day) {
        ExpCalendarView calendar = (ExpCalendarView) my.findViewById(R.id.calendar_exp);
        for (Fragment f : my.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == calendar.getCurrentItem() && f.getView() != null) {
                GridView grid = (GridView) f.getView();
                int pos = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
                return (CalendarCellView) grid.getChildAt(pos - grid.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** The colours of the marks under a day, or null while its cell is not there. */
    static List<Integer> marks(CalendarCellView cell) {
        if (cell == null) {
            return null;
        }
        ViewGroup dots = (ViewGroup) cell.getChildAt(2);
        List<Integer> colours = new ArrayList<Integer>();
        for (int i = 0; i < dots.getChildCount(); i++) {
            colours.add(((ShapeDrawable) dots.getChildAt(i).getBackground()).getPaint().getColor());
        }
        return colours;
    }
}
