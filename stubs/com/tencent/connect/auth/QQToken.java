// Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken (the signed-in user's token).
package com.tencent.connect.auth;

public class QQToken {
    private String mOpenId;
    private String mAccessToken;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
}
