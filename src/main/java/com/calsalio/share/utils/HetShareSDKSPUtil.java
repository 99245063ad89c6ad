package com.calsalio.share.utils;

import android.content.Context;

/**
 * Preferences of the share SDK (the account switches read from hetLoginSDKConfigs.xml).
 */
public class HetShareSDKSPUtil {
    private static final String NAME = "het_share_sdk_config";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
