// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent. Sign-in and shares are answered at
// once, on the main thread, for the QQ account named by system property het.third.account; with
// the property absent the user cancels.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    private final String mAppId;
    private final QQToken mToken = new QQToken();

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The reply carries openid (one per app and account), access_token and expires_in.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        String account = System.getProperty("het.third.account");
        Map<String, Object> reply = new HashMap<>();
        if (account != null) {
            reply.put("ret", 0);
            reply.put("openid", UUID.nameUUIDFromBytes((mAppId + ":" + account).getBytes()).toString().replace("-", "").toUpperCase());
            reply.put("access_token", "qqtoken_" + account);
            reply.put("expires_in", "7776000");
        }
        answer(listener, account == null ? null : new JSONObject(reply));
    }

    /** What QQ was last asked to share and where ("qq" or "qzone"), as the QQ app receives it. */
    public static Bundle lastShare;
    public static String lastShareTarget;

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, IUiListener listener) {
        lastShare = params;
        lastShareTarget = target;
        Map<String, Object> reply = new HashMap<>();
        reply.put("ret", 0);
        answer(listener, System.getProperty("het.third.account") == null ? null : new JSONObject(reply));
    }

    /**
     * A null reply is the user cancelling.
     */
    private static void answer(final IUiListener listener, final JSONObject reply) {
        ThreadManager.getMainHandler().post(() -> {
            if (reply == null) {
                listener.onCancel();
            } else {
                listener.onComplete(reply);
            }
        });
    }

    /**
     * Answers come straight to the listeners, never through an activity result, so there is
     * nothing to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void releaseResource() {
    }
}
