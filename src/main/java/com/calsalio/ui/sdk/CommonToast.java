/*
 * Static helpers that show a toast at once; showToast uses the long duration and showShortToast
 * the short one.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class CommonToast {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
