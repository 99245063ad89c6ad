/*
 * Singleton entry point that fetches the current user's profile by delegating directly to
 * UserHelper.getUserInfo with the caller's callback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.api2.UserHelper;
import com.calsalio.open.lib.callback.IHetCallback;

/**
 * 用户接口
 */
public class HetUserApi {

    private HetUserApi() {

    }

    private static HetUserApi mInstance = null;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static HetUserApi getInstance() {
        if (mInstance == null) {
            synchronized (HetUserApi.class) {
                mInstance = new HetUserApi();
            }
        }
        return mInstance;
    }

    /**
     * 获取用户资料(json)
     */
    public void getUserMess(IHetCallback mCallback) {
        UserHelper.getUserInfo(mCallback);
    }
}
