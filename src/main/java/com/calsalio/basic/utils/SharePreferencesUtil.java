/*
 * Static wrappers over one private SharedPreferences file, which each call looks up again from the
 * given Context. Reading a key that was stored under another type throws ClassCastException.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences file. Missing keys read as null, 0 or false.
 */
public class SharePreferencesUtil {
    private static final String NAME = "het_sdk_prefs";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(Context ctx, String key, String value) {
        // apply writes to disk in the background, but reads see the new value at once.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static String getString(Context ctx, String key) {
        return prefs(ctx).getString(key, null);
    }

    /**
     * Removing a key that is not present does nothing.
     */
    public static void removeKey(Context ctx, String key) {
        prefs(ctx).edit().remove(key).apply();
    }

    public static void putLong(Context ctx, String key, long value) {
        prefs(ctx).edit().putLong(key, value).apply();
    }

    public static long getLong(Context ctx, String key) {
        // A stored 0 and a missing key both return 0 and cannot be told apart; the same holds for
        // getInt and for false in getBoolean.
        return prefs(ctx).getLong(key, 0);
    }

    public static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static int getInt(Context ctx, String key) {
        return prefs(ctx).getInt(key, 0);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String key) {
        return prefs(ctx).getBoolean(key, false);
    }
}
