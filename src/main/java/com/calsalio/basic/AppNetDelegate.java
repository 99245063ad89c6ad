/*
 * Configures the shared OkHttp client's timeouts and loading dialog, and keeps the Application for
 * getAppContext. initOkHttps also installs certificates, while initOkHttp skips that step;
 * AppDelegate chooses between the two.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.dlg.HetProgressDlg;

public class AppNetDelegate {
    private static Application app = null;

    /**
     * Set to true by AppDelegate.isOpenPlatform, which never sets it back to false.
     */
    public static boolean IS_OPEN_PLATFORM = false;

    /**
     * 获取Application 的全局Context
     *
     * @return
     */
    public static Context getAppContext() {
        return (app != null) ? app.getApplicationContext() : null;
    }

    /**
     * 初始化okhttps
     *
     * @param owner
     */
    public static void initOkHttps(Application owner) {
        app = owner;
        OkHttpManager.setCertificates();
        // Connect, read and write timeouts are each 15000 ms, that is, 15 seconds.
        OkHttpManager.setConnectTimeout(15000);
        OkHttpManager.setReadTimeout(15000);
        OkHttpManager.setWriteTimeout(15000);
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());
    }


    /**
     * 初始化okhttp
     *
     * @param owner
     */
    public static void initOkHttp(Application owner) {
        app = owner;
        OkHttpManager.setConnectTimeout(15000);
        OkHttpManager.setReadTimeout(15000);
        OkHttpManager.setWriteTimeout(15000);
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());
    }
}
