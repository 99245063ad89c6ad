/*
 * Process-wide registry mapping string keys to auth listeners: a caller generates a key, registers
 * a listener under it, passes the key along, and later looks the listener up or removes it. Every
 * map access is synchronized on the single instance.
 */
package com.calsalio.open.lib.auth.biz;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.open.lib.auth.callback.HetAuthListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 授权登录等接口的回调管理器，管理回调 （单例）
 */
public class HetCallbackManager {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Auth授权回调对象
     */
    private Map<String, HetAuthListener> mHetAuthListenerMap;

    private static HetCallbackManager sInstance = null;

    /**
     * Only the first call's context is kept; later calls ignore their argument.
     */
    public static synchronized HetCallbackManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HetCallbackManager(context);
        }
        return sInstance;
    }

    private HetCallbackManager(Context context) {
        mContext = context;
        mHetAuthListenerMap = new HashMap<>();
    }

    public synchronized HetAuthListener getHetAuthListener(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mHetAuthListenerMap.get(key);
    }

    public synchronized void setHetAuthListener(String key, HetAuthListener listener) {
        // Empty keys and null listeners are ignored, and a duplicate key replaces the earlier
        // listener.
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }
        mHetAuthListenerMap.put(key, listener);
    }

    public synchronized void removeHetAuthListener(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mHetAuthListenerMap.remove(key);
    }

    /**
     * Keys are the current time in milliseconds, so two calls in the same millisecond return the
     * same key.
     */
    public String genCallbackKey() {
        return String.valueOf(System.currentTimeMillis());
    }
}
