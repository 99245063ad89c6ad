package com.calsalio.basic.utils;

import com.calsalio.basic.AppDelegate;

public class StringUtils {

    /**
     * True for null or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * True for null, empty text or the text "null" (as JSON nulls often arrive).
     */
    public static boolean isNull(String str) {
        return str == null || str.isEmpty() || "null".equalsIgnoreCase(str);
    }

    public static String getString(int resId) {
        return AppDelegate.getAppContext().getString(resId);
    }
}
