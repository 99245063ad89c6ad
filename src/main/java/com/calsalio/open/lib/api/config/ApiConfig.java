/*
 * Holds the current API host and brackets request creation with a switch to the clife host:
 * beforeRequest saves whether the open platform was active and switches, and afterRequest switches
 * back only if it was.
 */
package com.calsalio.open.lib.api.config;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.open.lib.core.config.EnvironmentConfig;

/**
 * 接口配置
 */
public class ApiConfig {
    /**
     * 当前接口域名
     */
    public static String host = AppGlobalHost.getHost();

    private static boolean wasOpen;

    /**
     * clife 格式的请求在创建前切到 clife 平台的域名
     */
    public static void beforeRequest() {
        wasOpen = EnvironmentConfig.isOpen();
        EnvironmentConfig.setClifeUrl();
    }

    /**
     * 请求创建后切回原来的平台
     */
    public static void afterRequest() {
        if (wasOpen) {
            EnvironmentConfig.setOpenUrl();
        }
    }
}
