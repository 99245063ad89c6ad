// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler. It signs in the way the
// SDK's web sign-in does (no Weibo app: the answer goes straight to the listener, on the main
// thread) for the Weibo account named by system property het.third.account; with the property
// absent the user cancels. The answer: uid (a number fixed per account), access_token
// "sinatoken_<account>", expires_in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String account = System.getProperty("het.third.account");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                listener.onCancel();
                return;
            }
            Bundle values = new Bundle();
            values.putString("uid", String.valueOf(account.hashCode() & Integer.MAX_VALUE));
            values.putString("access_token", "sinatoken_" + account);
            values.putString("expires_in", "157679999");
            listener.onComplete(values);
        });
    }

    /**
     * The web sign-in answers the listener directly, so no activity result is pending.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
