/*
 * Month boundaries computed with a Calendar in the default time zone and locale. The day of month
 * is changed while hours, minutes and seconds stay as given.
 */
package com.st.officecamp.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Month arithmetic; the time of day is kept.
 */
public class CalendarUtil {

    public static Date getFirstDayOfMonth(Date date) {
        return firstDayOfMonth(date, 0);
    }

    public static Date getFirstDayOfLastMonth(Date date) {
        return firstDayOfMonth(date, -1);
    }

    public static Date getFirstDayOfNextMonth(Date date) {
        return firstDayOfMonth(date, 1);
    }

    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the actual length of that month, e.g. 29 for February in a leap year and 30 for
        // April.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    private static Date firstDayOfMonth(Date date, int monthOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // E.g. the 15th of March with offset -1 becomes the 1st of March, then the 1st of
        // February.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, monthOffset);
        return calendar.getTime();
    }
}
