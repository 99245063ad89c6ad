package com.calsalio.basic.constact;

import android.text.TextUtils;

/**
 * <pre>
 *    desc   : 云端接口地址
 *  </pre>
 * The host every API call is built on. The system property "het.host" (for example
 * "http://127.0.0.1:8080") wins when set; otherwise the host given through setHostHttps or
 * setHostHttp; otherwise RELEASE_HOST.
 */
public class AppGlobalHost {

    public static final String TEST_HOST = "https://test.api.vendor.example";
    public static final String PRE_HOST = "https://pre.open.api.vendor.example";
    public static final String RELEASE_HOST = "https://open.api.vendor.example";

    private static String host = null;

    public static String getHost() {
        String setting = System.getProperty("het.host");
        if (!TextUtils.isEmpty(setting)) {
            return setting;
        }
        return host != null ? host : RELEASE_HOST;
    }

    /**
     * A url without a scheme gets "https://"; one with "http://" is switched to https.
     */
    public static void setHostHttps(String url) {
        host = withScheme(url, "https://");
    }

    /**
     * A url without a scheme gets "http://"; one with "https://" is switched to http.
     */
    public static void setHostHttp(String url) {
        host = withScheme(url, "http://");
    }

    private static String withScheme(String url, String scheme) {
        int i = url.indexOf("://");
        return scheme + (i >= 0 ? url.substring(i + 3) : url);
    }
}
