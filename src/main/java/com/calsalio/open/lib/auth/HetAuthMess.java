/*
 * Singleton that exposes the app id and app secret held in AppConstant, reading those fields on
 * every call rather than keeping copies.
 */
package com.calsalio.open.lib.auth;

import com.calsalio.basic.constact.AppConstant;

/**
 * 授权用的应用信息(HetSdk.init 传入的 appId、appSecret)
 */
public class HetAuthMess {

    private static HetAuthMess mInstance = null;

    private HetAuthMess() {

    }

    /**
     * Returns the shared instance, creating it on the first call; the instance holds no state of
     * its own.
     */
    public static HetAuthMess getInstance() {
        if (mInstance == null) {
            synchronized (HetAuthMess.class) {
                mInstance = new HetAuthMess();
            }
        }
        return mInstance;
    }

    public String getAppId() {
        return AppConstant.APPID;
    }

    public String getAppKey() {
        return AppConstant.APP_SECRET;
    }
}
