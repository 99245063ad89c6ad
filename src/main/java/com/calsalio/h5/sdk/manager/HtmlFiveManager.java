/*
 * Connects an existing WebView to a page-side JavaScript bridge and pushes app data to the page as
 * JSON. The constructor checks its three arguments and then configures the WebView once: script
 * and window settings, the bridge object, long-press blocking and, if a shared flag allows,
 * caching. The update methods wrap a payload in a DataBean with a type marker and hand it to
 * repaint. repaint serializes it with org.json or Gson and passes the string to the bridge, which
 * also receives title and extension calls.
 */
package com.calsalio.h5.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.h5.sdk.bean.DataBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.biz.WebviewCacheManager;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 客户端服务管理类
 */
public class HtmlFiveManager {

    private final String TAG = H5SdkManager.tagPrefix + HtmlFiveManager.class.getSimpleName();
    private Activity activity;
    private WebView mWebView;
    private WebSettings webSetting;

    private IAppJavaScriptsInterface appJavaScriptsInterface;
    /**
     * Created in initWebView and registered with the WebView; every payload, title and extension
     * call from this class goes through it.
     */
    protected AppJavaScriptsBridge appJavaScriptsBridge;
    /**
     * Built on the first non-string payload and reused after that; IDENTITY keeps Java field names
     * unchanged as JSON keys.
     */
    private Gson gson;


    /**
     * Arguments are checked in the order activity, WebView, interface, so the message names the
     * first null one. initWebView runs last because it reads all three fields.
     */
    public HtmlFiveManager(Activity activity, WebView webView, IAppJavaScriptsInterface appJavaScriptsInterface) {

        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;

        if (webView == null) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.mWebView = webView;

        if (appJavaScriptsInterface == null) {
            throw new IllegalArgumentException("appJavaScriptsInterface is null...");
        }
        this.appJavaScriptsInterface = appJavaScriptsInterface;

        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Held in a field and also passed to setCache, so every setting lands on this one object.
        webSetting = mWebView.getSettings();

        mWebView.setWebChromeClient(webChromeClient);
        // 支持js打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        // 多窗口
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDefaultTextEncodingName("UTF-8");// 设置编码
        webSetting.setSavePassword(false);


        // Page script reaches the bridge under the name bindJavaScript. The three removals then
        // drop any interfaces registered under those names.
        appJavaScriptsBridge = new AppJavaScriptsBridge(appJavaScriptsInterface, activity, mWebView);
        mWebView.addJavascriptInterface(appJavaScriptsBridge, "bindJavaScript");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // 取消长按事件
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the WebView's own long-press handling
            // never runs.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        /*
         系统默认会把视图划为一个大的窗口，这个属性使得视图缩小至全屏显示。
         */
        webSetting.setUseWideViewPort(true);
        /*
        自适应屏幕，这两个属性是一起使用的，
        当加载的图像（image）宽度大于浏览器WebView宽度时，会缩小图像的大小以适应屏幕的大小来显示。
         */
        webSetting.setLoadWithOverviewMode(true);
        // Cache settings are applied only here, so the cache flag is read once, at construction.
        setCache(webSetting);
    }

    private void setCache(WebSettings webSetting) {
        // If the shared flag is off, none of these settings are touched and the WebView keeps its
        // defaults.
        if (WebviewCacheManager.getInstance().getCache()) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSetting.setDomStorageEnabled(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setAppCachePath(H5FileUtil.getCacheDirPath(activity));
            webSetting.setAppCacheEnabled(true);
            webSetting.setAllowFileAccess(true);
        }
    }


    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Logc.e(TAG, Integer.toString(errorCode) + failingUrl);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;// 代表处理此url
        }

    };

    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onCloseWindow(WebView view) {
            Logc.d(TAG, "webview is close");

        }

    };


    /**
     * 此方法为特定处理项目 设备独有的功能
     *
     * @param funType
     */
    public void setExtensionMethods(String funType, String functionValue) {
        // Both values must be non-empty, or this throws before anything reaches the bridge.
        if (TextUtils.isEmpty(funType) || TextUtils.isEmpty(functionValue)) {
            throw new IllegalArgumentException("args is null");
        }
        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        appJavaScriptsBridge.setExtensionMethods(funType, functionValue);
    }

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
     * 加载H5离线或 在线 连接地址
     *
     * @param path
     */
    public synchronized void loadUrl(String path) {
        // The path is handed to the WebView unchanged, so it may be an offline local address or an
        // online URL. An empty path throws first.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null");
        }
        if (mWebView != null) {
            Logc.d(TAG, "webview load it=" + path);
            mWebView.loadUrl(path);
        }
    }

    /**
     * 更新运行数据
     */
    public synchronized <T> void updateRunData(T run) {

        if (run == null) {
            throw new IllegalArgumentException("run is null");
        }
        DataBean dataBean = new DataBean();
        dataBean.setData(run);
        // Type 1 marks run data. updateErrorData uses 2, and updateConfigData leaves DataBean's
        // default type.
        dataBean.setType(1);
        repaint(dataBean);
    }

    /**
     * 向H5页面发送配置数据
     */
    public synchronized <T> void updateConfigData(T config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        // No type is set, so the page receives whatever type DataBean holds by default.
        DataBean<T> dataBean = new DataBean<>();
        dataBean.setData(config);
        repaint(dataBean);
    }


    /**
     * 更新H5页面异常信息状态
     */
    public synchronized <T> void updateErrorData(T error) {
        if (error == null) {
            throw new IllegalArgumentException("error is null");
        }
        DataBean dataBean = new DataBean();
        dataBean.setData(error);
        dataBean.setType(2);
        repaint(dataBean);
    }

    /**
     * The serializer depends on the payload. A String goes through org.json, so a JSON-object
     * string is embedded as an object and plain text stays a string. Anything else goes through
     * Gson. Example: data "{\"a\":1}" with type 1 yields data as the object {"a":1} beside type 1,
     * not as an escaped string. Serializing happens before the bridge check.
     */
    private void repaint(DataBean dataBean) {

        String json = null;
        /*
         * 防止使用GSON后 把字符串转义
         */
        if (dataBean.getData() != null && dataBean.getData() instanceof String) {
            // 判断字符串是否是json
            dataBean.setData(isStringNotObject(dataBean.getData()));
            json = packageJson(dataBean);
        } else {
            if (gson == null) {
                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            }
            json = gson.toJson(dataBean);
        }
        if (appJavaScriptsBridge == null) {
            throw new IllegalStateException("please call repaint after init webview...");
        }
        appJavaScriptsBridge.repaint(json);
    }

    /**
     * Only a JSON object string is converted. Plain text or a JSON array string fails to parse, is
     * logged, and is returned unchanged.
     */
    private Object isStringNotObject(Object data) {
        if (data instanceof String) {
            String str = (String) data;
            try {
                JSONObject jsonObject = new JSONObject(str);
                return jsonObject;
            } catch (JSONException e) {
                Logc.e(TAG, e.toString());
            }

        }
        return data;
    }

    private String packageJson(DataBean data) {
        String return_msg = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data.getData());
            jsonObject.put("type", data.getType());
            return_msg = jsonObject.toString().replace("\\/", "/");
        } catch (JSONException e) {
            Logc.e(TAG, e.toString());
        }
        return return_msg;
    }

}
