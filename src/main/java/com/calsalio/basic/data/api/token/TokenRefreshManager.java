package com.calsalio.basic.data.api.token;

/**
 * Owner of the background token work: release stops TokenDaemon's session check.
 */
public class TokenRefreshManager {
    private static TokenRefreshManager instance;

    public static synchronized TokenRefreshManager getInstance() {
        if (instance == null) {
            instance = new TokenRefreshManager();
        }
        return instance;
    }

    public void release() {
        TokenDaemon.getInstance().stop();
    }
}
