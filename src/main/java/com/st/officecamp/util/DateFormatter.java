/*
 * Every call builds a new SimpleDateFormat with the default locale and time zone, so no formatter
 * is shared between threads. Formatting and parsing use the same patterns.
 */
package com.st.officecamp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing; the parse methods return null for text that does not match.
 */
public class DateFormatter {

    public static String getHHmm(Date date) {
        return format(date, "HH:mm");
    }

    public static String getHHmmss(Date date) {
        return format(date, "HH:mm:ss");
    }

    public static String long2YYYY_MM_DD(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String getYYYY_MMFromLong(Date date) {
        return format(date, "yyyy-MM");
    }

    public static Date yyyy_MM_DD2Date(String text) {
        return parseDate(text, "yyyy-MM-dd");
    }

    public static Date parseDate(String text, String pattern) {
        try {
            // The format is lenient by default, so a month of 13 rolls into the next year instead
            // of failing.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
