package com.valrolin.utility;

import java.util.Locale;

/**
 * This class provides some useful methods for String
 */
public class StringUtils {
    /**
     * This constructor is private to prevent creating object of the class.
     * Use it as static class
     */
    private StringUtils() {

    }

    /**
     * It will check if the string is null or empty.
     *
     * @param value string to be check
     * @return true if string is not null and not blank, otherwise false
     */
    public static boolean isNotEmpty(String value) {
        if (value == null) {
            return false;
        } else {
            // Trims first, so whitespace-only text such as "   " counts as empty.
            return value.trim().length() != 0;
        }
    }

    /**
     * It will check if the string is null or empty.
     *
     * @param v string to be check
     * @return false if string is not null and not blank, otherwise true
     */
    public static boolean isNullOrEmpty(String v) {
        return !isNotEmpty(v);
    }

    /**
     * It will return if the string is not null and not empty.
     *
     * @param v string to be check
     * @return true if string is not null and not empty, otherwise false
     */
    public static boolean isNotNullOrEmpty(String v) {
        // No trim here: "   " counts as non-empty, unlike isNotEmpty.
        return null != v && (0 < v.length());
    }

    /**
     * This method returns 2 value after point
     *
     * @param d the number
     * @return the value with 2dp
     */
    public static String returnValue2AfterPoint(String d) {
        // A null argument throws NullPointerException, and non-numeric text throws
        // NumberFormatException.
        float myFloat = Float.parseFloat(d);
        // The default locale picks the decimal separator, so "3.456" becomes "3.46", or "3,46" in
        // a comma locale. That result may not parse back with parseFloat.
        String value = String.format(Locale.getDefault(),"%.02f", myFloat);
        return value;
    }

    /**
     * This method returns 1 value after point
     *
     * @param d the number
     * @return the value with 1dp
     */
    public static String returnValue1AfterPoint(String d) {
        float myFloat = Float.parseFloat(d);
        // Rounds to one place, e.g. "7.86" becomes "7.9", with the same locale-dependent
        // separator.
        String value = String.format(Locale.getDefault(),"%.1f", myFloat);
        return value;
    }

}
