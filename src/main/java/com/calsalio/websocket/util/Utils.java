/*
 * Helpers for the remote log service: a client id that can be used in topics, and a delayed
 * reboot.
 */
package com.calsalio.websocket.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.calsalio.basic.utils.SystemInfoUtils;

/**
 * 远程日志服务的工具
 */
public class Utils {

    /** MQTT 客户端 id：机型加 ANDROID_ID（只保留字母、数字和下划线，可用在主题中） */
    public static String getClientId(Context context) {
        String androidId = SystemInfoUtils.getDeviceId(context);
        // \W strips everything except letters, digits and underscore, so model "Pixel 7" with id
        // "ab-12" becomes "Pixel7_ab12".
        return (Build.MODEL + (androidId == null ? "" : "_" + androidId)).replaceAll("\\W", "");
    }

    /** delayMs 毫秒后重启手机 */
    public static void reboot(final Context context, int delayMs) {
        // The delay runs on the main thread's looper, and the reboot call needs the REBOOT
        // permission.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).reboot(null);
            }
        }, delayMs);
    }
}
