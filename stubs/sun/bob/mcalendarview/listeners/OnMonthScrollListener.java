// Stand-in for mCalendarView's OnMonthScrollListener (sun.bob.mcalendarview, not served by any
// registry): told which month ExpCalendarView shows after the user pages to it.
package sun.bob.mcalendarview.listeners;

public abstract class OnMonthScrollListener {
    /**
     * @param month 1 to 12
     */
    public abstract void onMonthChange(int year, int month);
}
