package com.calsalio.basic.data.api.token.model;

import java.io.Serializable;

/**
 * Tokens of the signed-in user: the data of the login and token-refresh replies. Stored by
 * TokenManager as a serialised object.
 */
public class AuthModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String refreshToken;
    private long accessTokenExpires;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAccessTokenExpires(long accessTokenExpires) {
        this.accessTokenExpires = accessTokenExpires;
    }
}
