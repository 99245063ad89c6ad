/*
 * Returns the absolute path of the activity's private "webviewcache" directory; getDir creates it
 * when it is missing.
 */
package com.calsalio.open.lib.utils;

import android.app.Activity;
import android.content.Context;

/**
 * H5 页面用到的文件目录
 */
public class H5FileUtils {

    /**
     * WebView 应用缓存目录
     */
    public static String getWebviewCachefolderPath(Activity activity) {
        return activity.getDir("webviewcache", Context.MODE_PRIVATE).getAbsolutePath();
    }
}
