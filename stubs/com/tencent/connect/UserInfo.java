// Stand-in for the QQ open SDK's com.tencent.connect.UserInfo: answers get_user_info for the QQ
// account named by system property het.third.account (its name is the nickname).
package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Without a signed-in token the service answers error 100030 (no authorisation).
     */
    public void getUserInfo(final IUiListener listener) {
        final String account = System.getProperty("het.third.account");
        ThreadManager.getMainHandler().post(() -> {
            if (account == null || TextUtils.isEmpty(mToken.getAccessToken())) {
                UiError error = new UiError();
                error.errorCode = 100030;
                error.errorMessage = "user not authorized";
                listener.onError(error);
                return;
            }
            Map<String, Object> reply = new HashMap<>();
            reply.put("ret", 0);
            reply.put("nickname", account);
            reply.put("gender", "男");
            reply.put("figureurl_qq_2", "");
            listener.onComplete(new JSONObject(reply));
        });
    }
}
