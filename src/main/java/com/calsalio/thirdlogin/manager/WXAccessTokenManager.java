/*
 * Keeps one WeChat auth model in memory and mirrors it to an ACache store named wx_auth_model
 * under the entry authmodel. An empty access token means no session, and getAuthModel then reloads
 * from the cache. setAuthModel and clearAuth write through to it.
 */
package com.calsalio.thirdlogin.manager;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.ACache;
import com.calsalio.thirdlogin.model.WXAuthModel;

/**
 * @className :WXAccessTokenManager
 */

public class WXAccessTokenManager {
    private static WXAccessTokenManager instance = null;
    /**
     * Holds the construction time in milliseconds; only setTimestamp changes it.
     */
    private Long timestamp = System.currentTimeMillis();
    private static final String key = "wx_auth_model";
    private ACache aCache;
    private WXAuthModel authModel = null;

    public WXAccessTokenManager() {
        aCache = ACache.get(AppDelegate.getAppContext(), key);
        authModel = new WXAuthModel();
        authModel.setAccess_token("");
    }

    public static WXAccessTokenManager getInstance() {
        if (null == instance) {
            synchronized (WXAccessTokenManager.class) {
                if (null == instance) {
                    instance = new WXAccessTokenManager();
                }
            }
        }
        return instance;
    }

    public WXAuthModel getAuthModel() {

        // Reloads only while the in-memory token is null or empty. If the cache is empty too, the
        // empty-token placeholder is returned, never null.
        if (null == authModel || null == authModel.getAccess_token() || authModel.getAccess_token().equals("")) {
            Object cached = aCache.getAsObject("authmodel");
            if (cached != null) {
                authModel = (WXAuthModel) cached;
            }

        }
        return authModel;

    }

    public void setAuthModel(WXAuthModel authModel) {
        // Null is ignored, so this cannot clear the session. clearAuth does that by storing an
        // empty-token model, so a later reload also finds no token.
        if (null == authModel) return;
        this.authModel = authModel;
        aCache.put("authmodel", this.authModel);
    }

    public void clearAuth() {
        WXAuthModel authModel = new WXAuthModel();
        authModel.setAccess_token("");
        this.authModel = authModel;
        aCache.put("authmodel", this.authModel);
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }


}
