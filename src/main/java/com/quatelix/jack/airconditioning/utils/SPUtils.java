package com.quatelix.jack.airconditioning.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value store (one SharedPreferences file, opened by App at start). A value is
 * stored with the type it has, and get reads it with the type of the default given.
 */
public class SPUtils {
    private static SPUtils sInstance;
    private static SharedPreferences sPreferences;

    private SPUtils() {
    }

    public static SPUtils getInstance(Context context, String fileName) {
        sPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sInstance == null) {
            sInstance = new SPUtils();
        }
        return sInstance;
    }

    /**
     * @param value an Integer, or anything else stored as its text
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * @return an Integer when defaultValue is one, otherwise a String
     */
    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sPreferences.getInt(key, (Integer) defaultValue);
        }
        return sPreferences.getString(key, String.valueOf(defaultValue));
    }
}
