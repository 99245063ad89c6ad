package com.quatelix.jack.airconditioning.bean;

/**
 * The login result: the JSON the login callback delivers, also kept in SPUtils under "UserJson". The
 * screens send its access token with their requests.
 */
public class LoginResultBean {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
