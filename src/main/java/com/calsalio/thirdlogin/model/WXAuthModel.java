/*
 * Holds the tokens and user ids from a WeChat OAuth reply, and is Serializable so a cache can
 * store the whole object. Only access_token has a setter; the other fields are set elsewhere or
 * stay null.
 */
package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * WeChat access token (reply of sns/oauth2/access_token and refresh_token), kept in
 * WXAccessTokenManager's cache.
 */
public class WXAuthModel implements Serializable {
    private String access_token;
    private String refresh_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    @Override
    public String toString() {
        // The text carries access_token, openid and unionid, but not refresh_token.
        return "WXAuthModel{access_token='" + access_token + "', openid='" + openid + "', unionid='" + unionid + "'}";
    }
}
