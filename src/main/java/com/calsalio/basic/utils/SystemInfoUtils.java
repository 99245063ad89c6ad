package com.calsalio.basic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.calsalio.basic.AppNetDelegate;

public class SystemInfoUtils {

    /**
     * The phone's Android id, which apps can read without a permission.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * e.g. "com.x.app/1.0 (Android 15; Pixel) appId/123".
     */
    public static String getUserAgent(Context context, String appId) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ") appId/" + appId;
    }

    /**
     * The client strategy the cloud handed out (pref "strategy", saved by AppDelegate.startToAddImei),
     * sent as the cookie header; empty before it has one.
     */
    public static String getClifeStrategy() {
        String strategy = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), "strategy");
        return strategy == null ? "" : strategy;
    }

    /**
     * "WIFI", "MOBILE", ... for the connected network, empty when there is none.
     */
    public static String getNetType(Context context) {
        NetworkInfo info = NetworkUtil.activeNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
