/*
 * Read-only token data with no setters: the access token, its lifetime in expiresIn, the refresh
 * token and the open id.
 */
package com.calsalio.open.lib.model;

/**
 * 第三方用随机码换取的令牌
 */
public class AuthRandomCodeModel {
    private String accessToken;
    private long expiresIn;
    private String refreshToken;
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getOpenId() {
        return openId;
    }
}
