/*
 * Collects request parameters in a key-sorted map and builds a target URL from the app host plus a
 * path. Calls are chained: add parameters, optionally set the path and scheme, then call
 * getParams. mUrl starts as the global host and changes only in setPath and urlToUri, which both
 * rewrite it in place.
 */
package com.calsalio.thirdlogin.constant;

import android.net.Uri;

import com.calsalio.basic.constact.AppGlobalHost;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * <p>描述：合并query参数</p>
 */
public class WXParamsMerge {
    /**
     * TreeMap keeps the keys in ascending order, so both iteration and the query string from
     * getRequest come out sorted.
     */
    private TreeMap<String, String> mParams = new TreeMap<>();
    //=============================URL封装===============================
    private String mUrl = null;
    private boolean isHttps = false;
    private String path = null;


    public WXParamsMerge() {
        this.mUrl = AppGlobalHost.getHost();
    }

    private void addJson(String key, String json) {
        MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        RequestBody requestBody = RequestBody.create(mediaType, json);
    }

    /**
     * Joins the pairs as key=value with & and applies no URL encoding. For host h and {b=2, a=1}
     * this gives h?a=1&b=2, and an empty map leaves a trailing ?.
     */
    private String getRequest(String url, Map<String, String> requestParams) {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        for (final Iterator<String> iterator = requestParams.keySet().iterator(); iterator.hasNext(); ) {
            final String key = iterator.next();
            sb.append(key).append("=").append(requestParams.get(key));
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    //============================参数合并====================
    private WXParamsMerge mergeParams() {

        if (mParams == null) mParams = new TreeMap<>();
        return this;
    }

    //============================参数添加====================
    public WXParamsMerge add(String key, String value) {
        if (mParams == null) mParams = new TreeMap<>();
        mParams.put(key, value);
        return this;
    }

    //============================url转uri====================
    private String urlToUri() {
        // Adds a scheme only when none is present; the isHttps flag picks which one.
        if (!mUrl.contains("://")) {
            if (isHttps) {
                mUrl = "https://" + mUrl;
            } else {
                mUrl = "http://" + mUrl;
            }
        }
        return Uri.parse(mUrl).buildUpon().build().toString();
    }

    /**
     * Returns the live map instance, so anything the caller changes in it shows up in later calls.
     */
    public TreeMap getParams() {
        mergeParams();
        String uri = getRequest(mUrl, mParams);
        return mParams;
    }


    public WXParamsMerge isHttps(boolean isHttps) {
        this.isHttps = isHttps;
        return this;
    }

    public WXParamsMerge setPath(String path) {
        this.path = path;
        // An absolute path replaces the host, while a relative one is appended: "/sns/auth" on
        // host h gives h/sns/auth. Two relative calls append both paths.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            mUrl = path;
        } else {
            mUrl += path;
        }
        return this;
    }
}
