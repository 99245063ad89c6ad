/*
 * Holds one process-wide flag that says whether WebView caching should be enabled, plus a call
 * that clears the cache directory. Callers read the flag through getInstance().getCache().
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;

import com.calsalio.h5.sdk.utils.H5FileUtil;

import java.io.File;

/**
 * WebView 缓存开关（开启时 WebViewController/HtmlFiveManager 启用 DOM、数据库和 AppCache）及缓存清除
 */
public class WebviewCacheManager {
    private static WebviewCacheManager instance = null;
    private boolean cache = false;

    private WebviewCacheManager() {
    }

    /**
     * The null check outside the lock skips synchronization once the instance exists; the second
     * check inside stops two racing threads from each creating one.
     */
    public static WebviewCacheManager getInstance() {
        if (instance == null) {
            synchronized (WebviewCacheManager.class) {
                if (instance == null) {
                    instance = new WebviewCacheManager();
                }
            }
        }
        return instance;
    }

    public boolean getCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * 删除 AppCache 目录（WebSettings.setAppCachePath 所设的目录）
     */
    public void clearWebViewCache(Context context) {
        // Clearing leaves the cache flag as it is, so pages loaded afterwards may fill the
        // directory again.
        H5FileUtil.deleteRecursively(new File(H5FileUtil.getCacheDirPath(context)));
    }
}
