/*
 * Kinds of entry point for which a browser page is opened.
 */
package com.calsalio.open.lib.auth.biz;

/**
 * 浏览器页面入口值
 */
enum BrowserLauncher {
    AUTH, SHARE, WIDGET, COMMON
}
