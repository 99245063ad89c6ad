/*
 * Builds a page-to-app bridge on top of an X5 WebView that the caller passes in. The constructor
 * checks its three arguments and then configures the view once: JavaScript, the bindJavaScript
 * bridge, long-press suppression and, optionally, caching. After that the caller loads pages with
 * loadUrl and pushes data with the update methods. Each update wraps its payload in a DataBean
 * with a type code, turns it into JSON in repaint, and hands the text to the shared bridge. Text
 * payloads go through org.json, and other objects go through Gson.
 */
package com.calsalio.open.lib.manager.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.h5.sdk.bean.DataBean;
import com.calsalio.h5.sdk.biz.WebviewCacheManager;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.log.Logc;
import com.calsalio.open.lib.utils.H5FileUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 基于Html5形式管理类
 */
public class ClifeHtmlFIveManager {
    private final String TAG = ClifeHtmlFIveManager.class.getSimpleName();

    private IAppJavaScriptsInterface appJavaScriptsInterface;

    /**
     * Built in initWebView from the interface, activity and view. Every setter and repaint
     * forwards to this one instance.
     */
    protected ClifeAppJavaScriptsBridge appJavaScriptsBridge;

    /**
     * Created on the first non-String repaint and reused for all later ones.
     */
    private Gson gson;

    private Activity activity;
    private WebView mWebView;

    private WebSettings webSetting;

    /**
     * A null argument throws IllegalArgumentException before later fields are set. initWebView
     * runs only after all three fields are set, because it needs each of them.
     */
    public ClifeHtmlFIveManager(Activity activity, WebView webView, IAppJavaScriptsInterface iAppJavaScriptsInterface) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;

        if (webView == null) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.mWebView = webView;

        if (iAppJavaScriptsInterface == null) {
            throw new IllegalArgumentException("appJavaScriptsInterface is null...");
        }
        this.appJavaScriptsInterface = iAppJavaScriptsInterface;

        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Kept in a field and also passed to setCache, which applies the cache options to these
        // same settings.
        webSetting = mWebView.getSettings();

        mWebView.setWebChromeClient(webChromeClient);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setSavePassword(false);

        appJavaScriptsBridge = new ClifeAppJavaScriptsBridge(appJavaScriptsInterface, activity, mWebView);
        // Page script reaches the bridge's exposed methods through the global name bindJavaScript.
        mWebView.addJavascriptInterface(appJavaScriptsBridge, "bindJavaScript");
        // 解决WebView安全隐患
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //H5优化  自适应屏幕
        webSetting.setUseWideViewPort(true);        //将图片调整到适合WebView的大小
        webSetting.setLoadWithOverviewMode(true);   //缩放至屏幕的大小


        // Runs last, after the bridge and display settings are in place.
        setCache(webSetting);
    }

    private void setCache(WebSettings webSetting) {
        // When the global cache flag is off, the cache, DOM storage and database settings are left
        // as the WebView set them.
        if (WebviewCacheManager.getInstance().getCache()) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSetting.setDomStorageEnabled(true);
            webSetting.setDatabaseEnabled(true);
            // The app cache lives in a folder tied to this activity, resolved by H5FileUtils.
            String appCachePath = H5FileUtils.getWebviewCachefolderPath(activity);
            webSetting.setAppCachePath(appCachePath);
            webSetting.setAppCacheEnabled(true);
            webSetting.setAllowFileAccess(true);
        }
    }

    /**
     * 设置扩展方法内容
     */
    public void setExtensionMethods(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("args is null");
        }
        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        appJavaScriptsBridge.setExtensionMethods(key, value);
    }

    /**
     * 设置title内容
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title is null");
        }
        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        appJavaScriptsBridge.setTitle(title);
    }

    /**
     * 加载一个路径
     */
    public synchronized void loadUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null");
        }
        // Empty paths are rejected above. The method is synchronized, so loads and data updates on
        // this manager run one at a time.
        if (mWebView != null) {
            Logc.d(TAG, "webview load it=" + path);
            mWebView.loadUrl(path);
        }
    }

    /**
     * 更新Run数据
     */
    public synchronized <T> void updateRunData(T run) {
        if (run == null) {
            throw new IllegalArgumentException("run is null");
        }
        // Run payloads carry type 1, error payloads carry type 2, and config payloads keep
        // whatever type DataBean starts with.
        DataBean<T> bean = new DataBean();
        bean.setData(run);
        bean.setType(1);
        repaint(bean);
    }

    /**
     * 更新Config数据
     */
    public synchronized <T> void updateConfigData(T config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        // setType is not called here, so the type field comes from DataBean's own default.
        DataBean<T> dataBean = new DataBean<>();
        dataBean.setData(config);
        repaint(dataBean);
    }

    /**
     * 更新Error数据
     */
    public synchronized <T> void updateErrorData(T error) {
        if (error == null) {
            throw new IllegalArgumentException("error is null");
        }
        DataBean<T> dataBean = new DataBean<>();
        dataBean.setData(error);
        dataBean.setType(2);
        repaint(dataBean);
    }

    /**
     * Serializes the bean and pushes it to the page through the bridge. A missing bridge throws
     * IllegalStateException after the JSON has already been built.
     */
    private void repaint(DataBean bean) {
        String json;
        // A String payload is replaced by its parsed JSONObject, if it parses, and is then packed
        // by hand. For example, updateRunData("{\"u\":\"a/b\"}") yields
        // {"data":{"u":"a/b"},"type":1}.
        if (bean.getData() != null && bean.getData() instanceof String) {
            Object jsonData = bean.getData();
            jsonData = isStringNotObject(jsonData);
            bean.setData(jsonData);
            json = packageJson(bean);
        } else {
            if (gson == null) {
                // IDENTITY naming keeps the Java field names unchanged as JSON keys.
                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            }
            json = gson.toJson(bean);
        }
        if (appJavaScriptsBridge != null) {
            appJavaScriptsBridge.repaint(json);
        } else {
            throw new IllegalStateException("please call repaint after init webview...");
        }
    }

    /**
     * A string that is not a JSON object, such as "hello" or "[1]", throws JSONException here. The
     * error is logged and the original String is returned.
     */
    private Object isStringNotObject(Object jsonData) {
        if (jsonData instanceof String) {
            String data = (String) jsonData;
            try {
                JSONObject jsonObject = new JSONObject(data);
                jsonData = jsonObject;
            } catch (JSONException e) {
                Logc.e(TAG, e.toString());
            }
        }
        return jsonData;
    }

    private String packageJson(DataBean bean) {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", bean.getData());
            jsonObject.put("type", bean.getType());
            // org.json writes "/" as "\/", so the escape is undone before the text reaches the
            // page. If put fails, null is returned and passed on to the bridge.
            json = jsonObject.toString().replace("\\/", "/");
        } catch (JSONException e) {
            Logc.e(TAG, e.toString());
        }
        return json;
    }

    /**
     * Returns true after loading the URL itself, so every link opens inside this same view. Load
     * errors are only logged as the code followed by the URL.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logc.e(TAG, Integer.toString(errorCode) + failingUrl);
        }
    };

    /**
     * Only logs when a page asks to close its window; the view itself is left untouched.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onCloseWindow(WebView window) {
            Logc.d(TAG, "webview is close");
        }
    };

}
