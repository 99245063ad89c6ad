/*
 * Creates one shared instance lazily and writes the account and password under the keys
 * login_account and login_password, through AppNetDelegate's application context.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.utils.SharePreferencesUtil;

/**
 * Remembers the account and password of the last successful login.
 */
public class LoginCache {
    private static LoginCache instance;

    /**
     * Synchronized, so two threads cannot each create an instance.
     */
    public static synchronized LoginCache getInstance() {
        if (instance == null) {
            instance = new LoginCache();
        }
        return instance;
    }

    public void save(String account, String password) {
        SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), "login_account", account);
        SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), "login_password", password);
    }
}
