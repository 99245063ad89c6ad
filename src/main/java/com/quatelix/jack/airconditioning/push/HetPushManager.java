package com.quatelix.jack.airconditioning.push;

import android.text.TextUtils;
import android.util.Log;

import com.quatelix.jack.airconditioning.api.JPushApi;

/**
 * Starts the push channel for the signed-in user and registers its push id with the
 * cloud, so the cloud's messages reach this phone; on logout it unregisters and stops it.
 */
public class HetPushManager {
    private static final String TAG = "HetPushManager";
    private static final HetPushManager sInstance = new HetPushManager();
    private JpushService mPushService;

    private HetPushManager() {
    }

    public static HetPushManager getInstance() {
        return sInstance;
    }

    public void init(JpushService pushService) {
        mPushService = pushService;
    }

    /**
     * 开启推送并绑定
     */
    public void startPushService(String userId) {
        String pushId = mPushService.start(userId);
        if (TextUtils.isEmpty(pushId)) {
            Log.w(TAG, "no push id, not bound");
            return;
        }
        JPushApi.getInstance().JPushBind(pushId).subscribe(
                result -> Log.d(TAG, "push bind: " + result.getCode() + " " + result.getMsg()),
                e -> Log.e(TAG, "push bind failed: " + e.getMessage()));
    }

    /**
     * 解绑并停止推送
     */
    public void unbindPushService() {
        JPushApi.getInstance().JPushUnBind().subscribe(
                result -> Log.d(TAG, "push unbind: " + result.getCode() + " " + result.getMsg()),
                e -> Log.e(TAG, "push unbind failed: " + e.getMessage()));
        mPushService.stop();
    }
}
