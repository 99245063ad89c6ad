/*
 * Offers one shared facade for SDK setup that forwards each call to another singleton: the app
 * sign to H5SdkManager, plugin loading for a device to H5PlugUpdateController, and cache switching
 * and clearing to WebviewCacheManager. It keeps no state beyond its own instance.
 */
package com.calsalio.h5.sdk.manager;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.biz.H5PlugUpdateController;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.biz.WebviewCacheManager;

public class HetH5SdkManager {
    public static String COMMON_TAG = "heth5sdk";
    private final String TAG = COMMON_TAG + H5SdkManager.class.getSimpleName();
    private static HetH5SdkManager instance = null;

    private HetH5SdkManager() {

    }

    /**
     * Created lazily with double-checked locking; the lock is taken on H5SdkManager.class, so it
     * is shared with any other code synchronizing on that class.
     */
    public static HetH5SdkManager getInstance() {

        if (null == instance) {
            synchronized (H5SdkManager.class) {
                if (null == instance) {
                    instance = new HetH5SdkManager();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化sdk
     *
     * @param context
     * @param appSign
     */
    public void inith5Sdk(Context context, String appSign) {
        H5SdkManager.getInstance().setAppSign(context,appSign);
    }


    /**
     * 获取h5插件
     *
     * @param context
     * @param deviceBean
     */
    public void getH5Plug(Context context, DeviceBean deviceBean) {

        H5PlugUpdateController.getInstance().loadPlug(context, deviceBean);
    }


    /**
     * 设置webview 缓存功能
     * @param isCache
     */
    public void setWebviewCache(boolean isCache) {
        WebviewCacheManager.getInstance().setCache(isCache);
    }

    /**
     * 清除webView 缓存
     * @param context
     */
    public void clearCache(Context context) {
        WebviewCacheManager.getInstance().clearWebViewCache(context);
    }


}
