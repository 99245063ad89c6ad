/*
 * Serves as the SDK entry point for setup and session queries. Each method forwards to the SdkCore
 * singleton, so login status, H5 UI config and the Application come from whatever SdkCore holds
 * after init. The two URL methods instead change the environment setting in EnvironmentConfig.
 */
package com.calsalio.open.lib.api;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.calsalio.open.lib.core.config.EnvironmentConfig;
import com.calsalio.open.lib.core.manager.SdkCore;
import com.calsalio.open.lib.model.ConfigModel;

/**
 * sdk 初始化
 */
public class HetSdk {

    private HetSdk() {

    }

    private static HetSdk mInstance = null;

    public static HetSdk getInstance() {
        if (mInstance == null) {
            synchronized (HetSdk.class) {
                mInstance = new HetSdk();
            }
        }
        return mInstance;
    }

    private final String TAG = HetSdk.class.getSimpleName();

    /**
     * 初始化入口
     *
     * @param context   上下文对像
     * @param appid     appid
     * @param appSecret appSecret
     * @param param     产品测试的参数(是否打印,测试的域名和测试的接口数据)
     */
    public void init(@NonNull Application context,
                     @NonNull String appid, @NonNull String appSecret, @NonNull ConfigModel param) {
        // The Application, appid, appSecret and ConfigModel are handed to SdkCore as given;
        // @NonNull is a lint hint only, not a run-time check.
        SdkCore.getInstance().init(context, appid, appSecret, param);
    }

    /**
     * 是否登录，且获取到登录的Info.
     *
     * @return
     */
    public boolean isAuthLogin() {
        // Answers from SdkCore's current state, so the result reflects init and any later logout.
        return SdkCore.getInstance().isAuthLogin();
    }

    /**
     * 获取H5UI的配置
     *
     * @return
     */
    public String getH5UIconfig() {
        return SdkCore.getInstance().getH5UIconfig();
    }

    /**
     * 摧毁
     */
    public void destroy() {
        // destroy and logout both go to SdkCore, and what each one clears is decided there.
        SdkCore.getInstance().destroy();
    }


    /**
     * 退出
     */
    public void logout() {
        SdkCore.getInstance().logout();
    }


    /**
     * 获取 Application
     *
     * @return
     */
    public Context getApplication() {
        // Returns whatever Application SdkCore stored during init.
        return SdkCore.getInstance().getApplication();
    }

    public void setClifeUrl() {
        // Takes no arguments, so the target address is chosen inside EnvironmentConfig; setOpenUrl
        // below picks the other setting.
        EnvironmentConfig.setClifeUrl();
    }

    public void setOpenUrl() {
        EnvironmentConfig.setOpenUrl();
    }


}
