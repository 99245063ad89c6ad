/*
 * Singleton holding the SDK's application and H5 UI configuration. init stores the settings and
 * selects the host through EnvironmentConfig. Only then does it start AppDelegate, choosing the
 * mode from the selected host's scheme. logout clears the stored token and login model and posts
 * "logout_success" through RxManage. destroy releases DeviceControlManager and terminates
 * AppDelegate.
 */
package com.calsalio.open.lib.core.manager;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.log.Logc;
import com.calsalio.open.lib.api2.DeviceControlManager;
import com.calsalio.open.lib.auth.AuthSessionManager;
import com.calsalio.open.lib.core.config.EnvironmentConfig;
import com.calsalio.open.lib.model.ConfigModel;

/**
 * SDK 核心：初始化网络与域名，保存 H5 界面配置，提供登录状态
 */
public class SdkCore {

    private static SdkCore mInstance = null;

    /**
     * Null until init runs; getApplication returns it as is.
     */
    private Application application;

    private String h5UIconfig;

    private SdkCore() {

    }

    public static SdkCore getInstance() {
        if (mInstance == null) {
            synchronized (SdkCore.class) {
                if (mInstance == null) {
                    mInstance = new SdkCore();
                }
            }
        }
        return mInstance;
    }

    /**
     * param must not be null. Its host index picks the environment, and the default 0 selects the
     * first clife host.
     */
    public void init(Application context, String appId, String appSecret, ConfigModel param) {
        application = context;
        h5UIconfig = param.getH5UIconfig();
        Logc.isWriteAll = param.isLog();
        AppDelegate.setAppId(appId);
        AppDelegate.setAppSecret(appSecret);
        AppDelegate.isOpenPlatform(true);
        // Must come before the scheme check below, which reads the host this call sets.
        EnvironmentConfig.setHost(param.getHost());
        // An https host goes through AppDelegate.init, and any other scheme goes through initHttp.
        if (AppGlobalHost.getHost().startsWith("https")) {
            AppDelegate.init(context);
        } else {
            AppDelegate.initHttp(context);
        }
    }

    /**
     * 是否已登录(本地保存了令牌)
     */
    public boolean isAuthLogin() {
        return TokenManager.getInstance().isLogin();
    }

    public String getH5UIconfig() {
        return h5UIconfig;
    }

    public void destroy() {
        DeviceControlManager.getInstance().release();
        AppDelegate.onTerminate();
    }

    /**
     * 清除本地令牌和登录信息，并通知 "logout_success"
     */
    public void logout() {
        TokenManager.getInstance().clearAuth();
        AuthSessionManager.getInstance().clear();
        RxManage.getInstance().post("logout_success", null);
    }

    public Context getApplication() {
        return application;
    }
}
