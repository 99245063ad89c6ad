/*
 * Collects device, screen and app facts into one JSON object and returns it as text.
 */
package com.calsalio.websocket.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class SysUtil {

    /** 手机、系统、屏幕和应用的信息（JSON 文本），远程日志服务连上后发给服务器 */
    public static String getPhoneAllInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Uses the same client id that Utils builds for MQTT.
            info.put("clientId", Utils.getClientId(context));
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("android", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            // Example: a 1080 by 2340 display gives "1080x2340".
            info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            info.put("density", dm.density);
            info.put("package", context.getPackageName());
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", pi.versionName);
            info.put("versionCode", pi.versionCode);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
