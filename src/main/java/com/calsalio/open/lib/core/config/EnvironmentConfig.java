/*
 * Selects the server host from two tables of three environments each and applies it to
 * AppDelegate, ApiConfig and RetrofitManager. open picks the table and env picks the environment,
 * so setClifeUrl and setOpenUrl switch tables while keeping env. Until a setter runs, the defaults
 * point at the last open-platform entry.
 */
package com.calsalio.open.lib.core.config;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.open.lib.api.config.ApiConfig;

/**
 * 服务器环境：clife 平台与开放平台各有测试、预发布、正式三套域名。
 * 环境序号(ConfigModel.host)：0-2 为 clife 平台的测试、预发布、正式环境，3-5 为开放平台的。
 */
public class EnvironmentConfig {

    private static final String[] CLIFE_HOSTS = {AppGlobalHost.TEST_HOST,
            "https://pre.api.vendor.example", "https://api.vendor.example"};

    private static final String[] OPEN_HOSTS = {"https://dp.open.api.vendor.example",
            AppGlobalHost.PRE_HOST, AppGlobalHost.RELEASE_HOST};

    private static boolean open = true;
    private static int env = 2;

    /**
     * 按环境序号设置域名
     */
    public static void setHost(int index) {
        // Example: index 4 gives open true and env 1, the open platform's second host, while index
        // 2 gives open false and env 2. A negative index makes env negative, and apply then
        // throws.
        open = index >= CLIFE_HOSTS.length;
        env = index % CLIFE_HOSTS.length;
        apply();
    }

    /**
     * 切到 clife 平台(环境不变)
     */
    public static void setClifeUrl() {
        open = false;
        apply();
    }

    /**
     * 切到开放平台(环境不变)
     */
    public static void setOpenUrl() {
        open = true;
        apply();
    }

    public static boolean isOpen() {
        return open;
    }

    private static void apply() {
        AppDelegate.setHost(open ? OPEN_HOSTS[env] : CLIFE_HOSTS[env]);
        // Read back after AppDelegate.setHost, so ApiConfig holds the same host.
        ApiConfig.host = AppGlobalHost.getHost();
        // 之后创建的接口使用新域名
        RetrofitManager.release();
    }
}
