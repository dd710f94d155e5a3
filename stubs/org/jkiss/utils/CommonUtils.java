/*
 * Stand-in for the host application's API: only the members this plug-in calls.
 */
package org.jkiss.utils;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Null, empty and blank strings are all empty.
     */
    public static boolean isEmpty(String value) {
        // Unlike this stub, DBeaver's isEmpty treats blank strings as not empty; only null or zero
        // length count.
        return value == null || value.trim().isEmpty();
    }

    public static String notEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static int toInt(Object value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String value, boolean defaultValue) {
        return isEmpty(value) ? defaultValue : toBoolean(value);
    }

    public static boolean toBoolean(Object value) {
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }
}
