// Stand-in for mCalendarView's OnDateClickListener (sun.bob.mcalendarview, not served by any
// registry): the listener ExpCalendarView publishes in instance, which cell adapters read.
package sun.bob.mcalendarview.listeners;

import android.view.View;

import sun.bob.mcalendarview.vo.DateData;

public abstract class OnDateClickListener {
    public static OnDateClickListener instance;

    public abstract void onDateClick(View view, DateData date);
}
