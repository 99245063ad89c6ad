/*
 * Opens the system package installer for an APK file path, choosing the kind of Uri by Android
 * version.
 */
package com.calsalio.version.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的安装包
 */
public class CommonApkUpdateUtil {

    /**
     * 打开系统安装界面。7.0 及以上通过 FileProvider（authority 为包名）给出 content Uri，
     * 取不到时和更低版本一样用 file Uri。
     */
    public static void startInstall(Context context, String apkPath) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // FileProvider throws when the file is outside its configured paths or no provider
                // has this authority; the catch then falls back to a file Uri.
                uri = FileProvider.getUriForFile(context, context.getPackageName(), new File(apkPath));
            } catch (Exception e) {
                uri = Uri.parse("file:///" + apkPath);
            }
        } else {
            uri = Uri.parse("file:///" + apkPath);
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the screen, and the read grant lets the
        // installer open a content Uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }
}
