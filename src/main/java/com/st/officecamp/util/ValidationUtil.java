package com.st.officecamp.util;

/**
 * Input checks of the forms.
 */
public class ValidationUtil {

    /**
     * True for null or the empty string.
     */
    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /**
     * True when the text is longer than n characters.
     */
    public static boolean isMoreLength(String s, int n) {
        return s != null && s.length() > n;
    }

    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
