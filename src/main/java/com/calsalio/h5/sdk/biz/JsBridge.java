/*
 * Bridges an H5 page in a WebView and the host app through methods the page calls from JavaScript.
 * Calls from the page are moved onto the activity's UI thread and forwarded to the bridge
 * interface, the BLE data interface, or the network helpers. Results go back to the page by
 * loading a javascript: URL that calls a function on the page's webInterface object, passing
 * escaped data and a callback id. Shared state is the activity, WebView and interfaces from the
 * constructor, plus the device bean and BLE interface set later, and the nativeBarType that
 * h5SendDataToNative updates. Calls that need the device or BLE interface do nothing, or report an
 * error, until those setters have run.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.http.NetRequest;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * <p>描述：H5 与 native 之间的 JavaScript 桥接接口</p>
 */
public class JsBridge {

    /**
     * Names of the page-side functions that sendToNative calls to report the result of a send.
     */
    static final String SUCCESS = "success";
    static final String ERROR = "error";

    /**
     * 打印log相关类参数
     */
    private final String tag = H5SdkManager.tagPrefix + getClass().getSimpleName();

    /**
     * originActivity
     */
    private Activity activity;

    /**
     * IH5BridgeInterface
     */
    private IH5BridgeInterface bridgeInterface;

    /**
     * IGetBleDataInterface
     */
    private IGetBleDataInterface bleDataInterface;

    /**
     * Until this is set, the getBLE* methods return without calling any page callback, and
     * uploadHistoryData skips the final history clear.
     */
    public void setBleDataInterface(IGetBleDataInterface dataInterface) {
        this.bleDataInterface = dataInterface;
    }

    /**
     * 设备信息DeviceBean
     */
    private DeviceBean deviceBean;

    /**
     * getDeviceInfo and uploadHistoryData read this; while it is null both report "no device info
     * message" to the page's error callback.
     */
    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    /**
     * TBS WebView
     */
    private WebView webView;

    /**
     * nativeBarType，由 h5SendDataToNative 的 path 决定
     */
    private int nativeBarType = 10000;

    /**
     * The activity supplies the UI thread for every forwarded call and the WebView receives every
     * reply; if either is null, calls and replies are dropped without error.
     */
    public JsBridge(IH5BridgeInterface bridgeInterface, Activity activity, WebView webView) {
        this.bridgeInterface = bridgeInterface;
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Relays an HTTP request on behalf of the page; needSign is passed through unchanged to
     * NetRequest, which decides signing, and the result goes to the page as httpResponseSuccess or
     * httpResponseError with the matching callback id.
     */
    @JavascriptInterface
    public void relProxyHttp(final String url, final String paramsStr, final String type, final String sucessCallbackId,
                             final String errorCallbackId, final String needSign) {
        Logc.d(tag, "relProxyHttp.url:" + url + " data" + paramsStr + " type:" + type
                + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId + " needSign" + needSign);

        // The subscription is not kept, so it cannot be cancelled from here; the reply is posted
        // from whatever thread the observable emits on, since postWebMethodWithData hops to the UI
        // thread itself.
        NetRequest.getInstance().requestJson(url, paramsStr, type,needSign).subscribe(
                apiResult -> replyHttpSuccess(sucessCallbackId,apiResult),
                throwable -> replyHttpError(errorCallbackId, throwable));

    }

    /**
     * Serializes the whole ApiResult with Gson and passes it to the page's httpResponseSuccess
     * together with the success callback id.
     */
    private void replyHttpSuccess(String sucessCallbackId, ApiResult apiResult) {
        postWebMethodWithData("httpResponseSuccess", GsonUtil.getInstance().toJson(apiResult), sucessCallbackId);
    }

    /**
     * Only an ApiException is serialized and posted to the page; any other throwable ends here
     * without a page callback.
     */
    final void replyHttpError(String errorCallbackId, Throwable throwable) {
        if (throwable instanceof ApiException) {
            String json = GsonUtil.getInstance().toJson(throwable);
            Logc.e("h5 from http get message", throwable.getMessage());
            postWebMethodWithData("httpResponseError", json, errorCallbackId);
        }
    }

    /**
     * Same flow as relProxyHttp, but always through the signed request path of NetRequest.
     */
    @JavascriptInterface
    public void absProxyHttp(final String url, final String paramsStr, final String type, final String sucessCallbackId, final String errorCallbackId) {
        Logc.i(tag, "absProxyHttp.url:" + url + " data" + paramsStr + " type:" + type
                + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);

        // Replies use sendHttpSuccess and sendHttpError, which post the same JS functions and
        // payload shapes as the relProxyHttp replies.
        NetRequest.getInstance().requestJsonSigned(url, paramsStr, type).subscribe(
                apiResult -> sendHttpSuccess(sucessCallbackId, apiResult),
                throwable -> sendHttpError(errorCallbackId, throwable));

    }

    /**
     * Posts the Gson form of the result to httpResponseSuccess with the success callback id.
     */
    final void sendHttpSuccess(String sucessCallbackId, ApiResult apiResult) {
        postWebMethodWithData("httpResponseSuccess", GsonUtil.getInstance().toJson(apiResult), sucessCallbackId);
    }

    /**
     * As in replyHttpError, throwables other than ApiException produce no page callback.
     */
    final void sendHttpError(String errorCallbackId, Throwable throwable) {
        if (throwable instanceof ApiException) {
            String json = GsonUtil.getInstance().toJson(throwable);
            Logc.e("h5 from http get message", throwable.getMessage());
            postWebMethodWithData("httpResponseError", json, errorCallbackId);
        }
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, so UI work is posted to
     * the activity's UI thread.
     */
    @JavascriptInterface
    public void setTitle(final String title) {

        if (activity != null) {
            activity.runOnUiThread(() -> applyNavigationTitle(title));
        }

    }

    /**
     * Passes only the title; value, background colour and image are null, and the UI callback
     * results are ignored.
     */
    final void applyNavigationTitle(String title) {
        if (title != null && bridgeInterface != null) {
            bridgeInterface.setNavigationBarTitle(title, null, null, null, new IH5UiCallBack() {
                @Override
                public void onSucess(String s) {
                }

                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }

    /**
     * The page reports its own load failure; the code and message reach the bridge interface
     * unchanged on the UI thread.
     */
    @JavascriptInterface
    public void onLoadH5Failed(final int code, final String message) {
        if (activity != null) {
            activity.runOnUiThread(() -> notifyLoadH5Failed(code, message));
        }
    }

    /**
     * Runs on the UI thread; nothing is sent back to the page.
     */
    final void notifyLoadH5Failed(int code, String message) {
        if (bridgeInterface != null) {
            bridgeInterface.onLoadH5Failed(code, message);

        }
    }

    /**
     * Simple toast from the page; a null message is dropped in showToastMessage.
     */
    @JavascriptInterface
    public void tips(final String message) {
        if (activity != null) {
            activity.runOnUiThread(() -> showToastMessage(message));
        }
    }

    /**
     * Duration and layout options are passed as null, so the bridge interface's defaults apply.
     */
    final void showToastMessage(String message) {
        if (message != null && bridgeInterface != null) {
            bridgeInterface.showToast(message, null, null, null, null, new IH5UiCallBack() {
                @Override
                public void onSucess(String s) {
                }

                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }

    /**
     * Handshake from the page: replies with a ready event carrying the bridge interface's mode
     * JSON, then tells the host that the WebView is set up.
     */
    @JavascriptInterface
    public void config(String configJson) {

        // The ready event is queued to the UI thread before onWebViewCreate is, so the page
        // receives it first.
        sendReady(bridgeInterface.getModeJson());

        if (activity != null) {
            activity.runOnUiThread(() -> notifyWebViewCreate());
        }
    }

    /**
     * Runs on the UI thread after the ready event has been queued.
     */
    final void notifyWebViewCreate() {
        bridgeInterface.onWebViewCreate();
    }

    /**
     * Generic command channel; success and error are page callback ids used when the host answers.
     */
    @JavascriptInterface
    public void send(final String sendJson, final String success, final String error) {

        Logc.d(tag, sendJson);
        if (activity != null) {
            activity.runOnUiThread(() -> sendToNative(sendJson, success, error));
        }
    }

    /**
     * Maps the host's reply to the page's success or error function: code 0 with String data sends
     * the data, otherwise the code as text is sent. For example code 0 with data 42 sends "0" to
     * success, and code 3 with "busy" sends "busy" to error.
     */
    final void sendToNative(final String sendJson, final String success, final String error) {

        if (bridgeInterface != null) {
            bridgeInterface.send(sendJson, new IMethodCallBack() {
                @Override
                public void onSucess(int code, Object data) {
                    // Only code 0 counts as success; any other code, even in onSucess, goes to the
                    // error callback.
                    if (code == 0) {
                        if (data != null && data instanceof String) {
                            postWebMethodWithData(SUCCESS, (String) data, success);
                        } else {
                            // Non-String data is discarded and the code is sent instead, so
                            // success receives "0".
                            postWebMethodWithData(SUCCESS, String.valueOf(code), success);

                        }
                    } else {
                        if (data != null && data instanceof String) {
                            postWebMethodWithData(ERROR, (String) data, error);
                        } else {
                            postWebMethodWithData(ERROR, String.valueOf(code), error);
                        }
                    }

                }

                // Failure always goes to the error callback, with String data if present and
                // otherwise the numeric code as text.
                @Override
                public void onFailed(int code, Object data) {
                    if (data != null && data instanceof String) {
                        postWebMethodWithData(ERROR, (String) data, error);
                    } else {
                        postWebMethodWithData(ERROR, String.valueOf(code), error);
                    }
                }
            });
        }
    }

    /**
     * Webview window 发送消息接口，模拟双向通信,用于响应sdk 调其他方法获取返回值时用
     *
     * @param data
     */
    public void dispatchWebMethod(final String name, final String data) {
        // Sends only the data with no callback id, unlike dispatchWebMethodWithData.
        postWebMethod(name, data);
    }

    /**
     * 发送ready事件
     *
     * @param modeJson
     */
    public void sendReady(final String modeJson) {
        postWebMethod("ready", modeJson);
    }

    /**
     * 发送repaint事件
     *
     * @param modeJson
     */
    public void sendRepaint(final String modeJson) {
        postWebMethod("repaint", modeJson);
    }

    /**
     * webview动态注入js,调用调js方法
     *
     * @param method
     * @param data
     * @param param  js回调信息 回调函数key值
     */
    public synchronized void dispatchWebMethodWithData(final String method, final String data, final String param) {
        // synchronized only orders the queuing; the JavaScript itself runs later on the UI thread.
        postWebMethodWithData(method, data, param);
    }

    /**
     * Webview window 发送消息接口，模拟双向通信 也可以局部刷新页面
     *
     * @param data
     */
    public void dispatchWebEvent(final String name, final String data) {
        postWebMethod(name, data);
    }

    /**
     * Queues a one-argument call to webInterface.methodName; an empty name shows a native toast
     * instead of calling the page.
     */
    private synchronized void postWebMethod(final String methodName, final String data) {

        // TextUtils.isEmpty treats null and "" alike, so both take the toast path.
        if (TextUtils.isEmpty(methodName)) {
            showToast("methodName is null", null, null, null, null, null, null, null);
        } else {
            if (activity != null) {
                // loadUrl must run on the UI thread, so the call is posted there; with a null
                // activity the event is dropped.
                activity.runOnUiThread(() -> loadJsMethod(methodName, data));
            }
        }
    }

    /**
     * Builds, for example, method "ready" with data {"a":1} into
     * javascript:webInterface.ready('{"a":1}') and loads it into the page.
     */
    final void loadJsMethod(String method,String data){
        if (webView != null) {
            // Data sits inside a single-quoted literal, so it is escaped first; null data becomes
            // the text null by Java string concatenation, so the page receives 'null'.
            String jsMethod = "javascript:webInterface." + method + "('" + escapeJsString(data) + "')";
            webView.loadUrl(jsMethod);
        }
    }

    /**
     * Two-argument variant used for replies: the second argument is the page's callback id, so the
     * page can route the data.
     */
    private synchronized void postWebMethodWithData(final String method, final String data, final String param) {

        if (TextUtils.isEmpty(method)) {
            showToast("methodName is null", null, null, null, null, null, null, null);
        } else {
            if (activity != null) {
                activity.runOnUiThread(() -> loadJsMethodWithData(method, data, param));
            }
        }
    }

    /**
     * For example method "nativeResponse", data ok and param cb1 become
     * javascript:webInterface.nativeResponse('ok','cb1').
     */
    final void loadJsMethodWithData(String method,String data,String param){
        if (webView != null) {
            // Both arguments are escaped separately; a null callback id reaches the page as the
            // text 'null'.
            String jsMethod = "javascript:webInterface." + method + "('" + escapeJsString(data) + "','" + escapeJsString(param) + "')";
            webView.loadUrl(jsMethod);
        }
    }

    /**
     * 转义后放入 js 单引号字符串，null 保持不变
     */
    private static String escapeJsString(String value) {
        // Returning null lets the caller's concatenation produce the text null rather than an
        // empty string.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, otherwise the added escapes would be
        // doubled too; a'b\ becomes a\'b\\. Line breaks and U+2028/U+2029 would end a JavaScript
        // string literal, so they become escape sequences.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Forwards page data to the host and sets nativeBarType from the path before forwarding; an
     * empty path ignores the call entirely.
     */
    @JavascriptInterface
    public void h5SendDataToNative(final String path, final String data, final String success, final String error) {
        if (!TextUtils.isEmpty(path)) {
            // Checks run in this order and use substring matching, so a path with both
            // common/title and common/right gets 10001. A path matching none keeps the value from
            // the previous call, starting at 10000.
            if (path.contains("common/title")) {
                nativeBarType = 10001;
            } else if (path.contains("common/right")) {
                nativeBarType = 10002;
            } else if (path.contains("common/left")) {
                nativeBarType = 10003;
            } else if (path.contains("common/dialog")) {
                nativeBarType = 10004;
            }
            // The lambda reads nativeBarType when it runs on the UI thread, not when queued, so a
            // later call can change the type that reaches the host.
            if (activity != null) {
                activity.runOnUiThread(() -> forwardDataToNative(path, data, success, error));
            }
        }

    }

    /**
     * Both outcomes use the page's nativeResponse function; only the callback id tells success
     * from failure.
     */
    final void forwardDataToNative(String path, String data, final String success, final String error) {
        if (bridgeInterface != null) {
            // The host receives the bar type, the raw path and the data string as given by the
            // page.
            bridgeInterface.h5SendDataToNative(nativeBarType, path, data, new IH5CallBack() {
                @Override
                public void onSucess(String data) {
                    postWebMethodWithData("nativeResponse", data, success);

                }

                @Override
                public void onFailed(String data) {
                    postWebMethodWithData("nativeResponse", data, error);

                }
            });
        }
    }

    /**
     * h5 发送指令让native 获取数据，一般用于h5主动获取数据
     *
     * @param path         h5本地路径
     * @param success      成功回调方法
     * @param error        失败回调方法
     */
    @JavascriptInterface
    public void h5GetDataFromNative(final String path, final String success, final String error) {
        // An empty path ignores the call and no callback is made.
        if (!TextUtils.isEmpty(path)) {
            Logc.d(tag, path + success);
            if (activity != null) {
                activity.runOnUiThread(() -> requestDataFromNative(path, success, error));
            }
        }
    }

    /**
     * h5 发送指令让native 获取数据，一般用于h5主动获取数据
     *
     * @param path         h5本地路径
     * @param success      成功回调方法
     * @param error        失败回调方法
     */
    final void requestDataFromNative(final String path, final String success, final String error) {
        if (bridgeInterface != null) {
            // The type passed here is always 0, independent of nativeBarType.
            bridgeInterface.h5GetDataFromNative(0, path, new IH5CallBack() {
                @Override
                public void onSucess(String data) {
                    postWebMethodWithData("nativeResponse", data, success);
                }

                @Override
                public void onFailed(String data) {
                    postWebMethodWithData("nativeResponse", data, error);
                }
            });
        }
    }


    /**
     * H5获取jsbridg版本
     *
     * @param callback
     */
    @JavascriptInterface
    public void getAPPJSBridgeVersion(final String callback) {
        // The version is sent as an event with no callback id, and only when the page supplies a
        // non-empty callback.
        if (!TextUtils.isEmpty(callback)) {
            dispatchWebEvent("sendAPPJSBridegeVersion", "2.0.0");
        }
    }


    /**
     * H5获取APP当前系统语言
     */
    @JavascriptInterface
    public void getAPPLanguage() {
        if (activity != null) {
            // Reads the locale from the activity's current configuration, so it follows the app's
            // resources rather than a stored value.
            Locale locale = activity.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // Joins language and country with a hyphen: language zh and country CN give zh-CN; an
            // empty country gives for example en-.
            dispatchWebEvent("sendAPPLanguage", language + "" + "-" + country);
        }
    }


    /**
     * 显示Toast
     *
     * @param message
     */
    @JavascriptInterface
    public void showToast(final String message, final String duration, final String marginTop, final String marginLeft, final String borderRadius, final String text,String successCallback, final String errorCallback) {
        // Only message, duration and the three layout values are forwarded to the host.
        if (activity != null) {
            activity.runOnUiThread(() -> showToastWithOptions(message,duration,marginTop,marginLeft,borderRadius));
        }

    }

    /**
     * Unlike showToastMessage, an empty message is also rejected here, not only null.
     */
    final void showToastWithOptions(String message,String duration,String marginTop,String marginLeft,String borderRadius){
        // Also reached from postWebMethod with the "methodName is null" message when a reply has
        // no method name.
        if (!TextUtils.isEmpty(message) && bridgeInterface != null) {
            bridgeInterface.showToast(message, duration, marginTop, marginLeft, borderRadius, new IH5UiCallBack() {
                @Override
                public void onSucess(String s) {
                }

                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }

    /**
     * 隐藏Toast
     */
    @JavascriptInterface
    public void hideToast() {
        if (activity != null) {
            activity.runOnUiThread(() -> hideNativeToast());
        }
    }

    /**
     * Runs on the UI thread; a null bridge interface makes this a no-op.
     */
    final void hideNativeToast(){
        if (bridgeInterface != null) {
            bridgeInterface.hideToast();
        }
    }


    /**
     * 显示模态弹框
     *
     * @param title
     * @param message
     * @param cacleMsg
     * @param confirmMsg
     * @param color
     */
    @JavascriptInterface
    public void showAlertView(final String title, final String message, final String cacleMsg, final String confirmMsg, final String color, final String align, final String cannelOutSide, final String callback, String alertType, String maxMessageNums) {
        // Only title, messages, colour, align, outside-cancel flag and callback are forwarded to
        // the UI thread.
        if (activity != null) {
            activity.runOnUiThread(() -> showNativeAlert(title,message,cacleMsg,confirmMsg,color,align,cannelOutSide,callback));
        }
    }

    /**
     * The button the user chose comes back as strIndex and goes to the page with the given
     * callback id.
     */
    final void showNativeAlert(String title,String message,String cacleMsg,String confirmMsg,String color,String align,String cannelOutSide,final String callback){
        if (bridgeInterface != null) {
            bridgeInterface.showAlertView(title, message, cacleMsg, null, confirmMsg, color, cannelOutSide,new IH5UiCallBack() {
                @Override
                public void onSucess(String strIndex) {
                    // Only onSucess reaches the page; failure and completion of the dialog send
                    // nothing back.
                    dispatchWebMethodWithData("showAlertViewResponse", strIndex, callback);
                }

                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }


    /**
     * 发送网络状态
     */
    @JavascriptInterface
    public void getNetworkType(String successCallbackId, String errorCallbackId) {
        // Builds {"isConnected":"1","networkType":"wifi"|"mobile"} when connected, or
        // {"isConnected":"0"} otherwise.
        JSONObject jsonObject = new JSONObject();
        // Runs on the JavaScript thread; the activity is read here without the null check used
        // elsewhere.
        String netType = SystemInfoUtils.getNetType(activity);
        try {
            // An empty or null type from SystemInfoUtils is read as no connection.
            if (!TextUtils.isEmpty(netType)) {
                jsonObject.put("isConnected", "1");
                //判断网络类型
                if (netType.contains("WIFI")) {
                    jsonObject.put("networkType", "wifi");
                } else {
                    jsonObject.put("networkType", "mobile");
                }
            } else {
                jsonObject.put("isConnected", "0");
            }
            // Always answers through successCallbackId, also when disconnected.
            dispatchWebMethodWithData("getNetworkTypeResponse", jsonObject.toString(), successCallbackId);
        } catch (JSONException e) {
            Logc.e(tag, e.toString());
        }


    }

    /**
     * 获取RealTime数据 APP接口
     *
     * @param success
     * @param error
     */
    @JavascriptInterface
    public void getBLERealTimeData(final String success, final String error) {
        // No callback fires when the BLE interface has not been set, so the page waits without an
        // answer.
        if (bleDataInterface != null) {
            // Success and failure both post to getBLERealTimeDataResponse; the callback id is what
            // separates them.
            bleDataInterface.getBLERealTimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String s) {
                    Logc.e(tag + "getBLERealTimeData", s);
                    dispatchWebMethodWithData("getBLERealTimeDataResponse", s, success);
                }

                @Override
                public void onFailed(String s) {
                    Logc.e(tag + "getBLERealTimeData", s);
                    dispatchWebMethodWithData("getBLERealTimeDataResponse", s, error);
                }
            });
        }
    }

    /**
     * 获取历史数据 进度,  成功
     *
     * @param success
     * @param error
     * @param progress
     */
    @JavascriptInterface
    public void getBLEHistoryData(final String success, final String error, final String progress) {
        // Streams progress, then uploads the downloaded history; one page function carries
        // progress, success and error, told apart by callback id.
        if (bleDataInterface != null) {
            bleDataInterface.getBLEHistoryData(new IH5BleHistroyCallBack() {
                @Override
                public void onSucess(byte[] bytes) {
                    // A non-null byte array is uploaded first; the page's success only fires after
                    // the upload finishes.
                    if (bytes != null) {
                        uploadHistoryData(bytes, success, error);
                    } else {
                        // With no bytes there is nothing to upload, so success is sent at once
                        // with the text null as data.
                        dispatchWebMethodWithData("getBLEHistoryDataResponse", null, success);
                    }
                }

                @Override
                public void onFailed(String s) {
                    // An empty failure message sends nothing to the page.
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("error", s);
                        } catch (JSONException e) {
                            Logc.e(tag, e.toString());
                        }
                        dispatchWebMethodWithData("getBLEHistoryDataResponse", jsonObject.toString(), error);
                    }
                }

                @Override
                public void onProgess(int progressData) {
                    // Negative progress values are ignored.
                    if (progressData < 0) {
                        return;
                    }
                    // Only multiples of 10 are forwarded, so 0, 10, 20 reach the page and 37 does
                    // not; a value that skips over a multiple sends nothing for that step.
                    if (progressData % 10 == 0) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("progress", progressData);
                        } catch (JSONException e) {
                            Logc.e(tag, e.toString());
                        }
                        dispatchWebMethodWithData("getBLEHistoryDataResponse", jsonObject.toString(), progress);
                    }
                }
            });
        }
    }

    /**
     * 获取蓝牙设备时间
     *
     * @param success
     * @param error
     */
    @JavascriptInterface
    public void getBLETimeData(final String success, final String error) {
        // Both outcomes post to getBLETimeDataResponse with the host's string unchanged.
        if (bleDataInterface != null) {
            bleDataInterface.getBLETimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String s) {
                    dispatchWebMethodWithData("getBLETimeDataResponse", s, success);
                }

                @Override
                public void onFailed(String s) {
                    dispatchWebMethodWithData("getBLETimeDataResponse", s, error);
                }
            });
        }
    }

    /**
     * 获取设备信息
     *
     * @param success
     * @param error
     */
    @JavascriptInterface
    public void getDeviceInfo(final String success, final String error) {
        // Serializes the whole device bean with Gson for the success callback.
        if (deviceBean != null) {
            dispatchWebMethodWithData("getDeviceInfoResponse", GsonUtil.getInstance().toJson(deviceBean), success);
        } else {
            dispatchWebMethodWithData("getDeviceInfoResponse", "no device info message", error);
        }
    }

    @JavascriptInterface
    public void getDeviceMcuUpgrade(String successCallback, String errorCallback){

    }

    /**
     * 显示分享底部弹出菜单
     *
     * @param title
     * @param imgUrl
     * @param isDirect
     * @param type
     * @param callback
     */
    @JavascriptInterface
    public void showShareActionSheet(final String title, final String imgUrl, final boolean isDirect, final String type, final String callback, String shareType, String url) {
        // Only title, image URL, direct flag and type are forwarded; the result of the sheet is
        // not sent back to the page.
        if (activity != null) {
            activity.runOnUiThread(() -> showNativeShareSheet(title,imgUrl,isDirect,type));
        }

    }

    /**
     * Runs on the UI thread; all UI callback results are ignored.
     */
    final void showNativeShareSheet(String title, String imgUrl, boolean isDirect, String type){
        if (bridgeInterface != null) {
            bridgeInterface.showShareActionSheet(title, imgUrl, isDirect, type, new IH5UiCallBack() {
                @Override
                public void onSucess(String s) {
                }

                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }


    /**
     * 显示ActionSheet
     *
     * @param title    控件名称title
     * @param value
     * @param callback
     */
    @JavascriptInterface
    public void showActionSheet(final String title, final String value, final String callback, String duration, String marginTop, String marginLeft) {
        // Title, value and the page's callback id are forwarded; the host receives the callback id
        // directly.
        if (activity != null) {
            activity.runOnUiThread(() -> showNativeActionSheet(title,value,callback));
        }
    }

    /**
     * The callback id goes to the host as a plain argument, so any reply to the page depends on
     * the host, not on this bridge.
     */
    final void showNativeActionSheet(String title,String value,final String callback){
        if (bridgeInterface != null) {
            bridgeInterface.showActionSheet(title, value, callback, new IH5UiCallBack() {
                @Override
                public void onSucess(String str) {
                }

                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }


    /**
     * 设置导航栏标题
     *
     * @param title 标题
     */
    @JavascriptInterface
    public void setNavigationBarTitle(final String title, final String value, final String img, final String backgroundColor, final String titleColor, String successCallback, String errorCallback) {
        // Title, value, image and background colour are forwarded; titleColor stays in the
        // JavaScript call.
        if (activity != null) {
            activity.runOnUiThread(() -> showNativeNavigationTitle(title,value,img,backgroundColor));
        }
    }

    /**
     * An empty title skips the whole update, including value, image and colour.
     */
    final void showNativeNavigationTitle(String title,String value,String img,String backgroundColor){
        if (!TextUtils.isEmpty(title) && bridgeInterface != null) {
            // The host's parameter order differs from this method's: background colour comes
            // before the image.
            bridgeInterface.setNavigationBarTitle(title, value, backgroundColor, img, new IH5UiCallBack() {
                @Override
                public void onSucess(String s) {
                }

                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }

    /**
     * 设置导航栏左侧按钮
     *
     * @param value json
     */
    @JavascriptInterface
    public void setNavigationBarLeftBarButtonItems(final String value, String successCallback, String errorCallback) {
        // The value is expected to be JSON describing the buttons and goes to the host unparsed.
        if (activity != null) {
            activity.runOnUiThread(() -> showNativeLeftBarItems(value));
        }
    }

    /**
     * Runs on the UI thread; results are not reported to the page.
     */
    final void showNativeLeftBarItems(String value){
        if (bridgeInterface != null) {
            bridgeInterface.setNavigationBarLeftBarButtonItems(value, new IH5UiCallBack() {
                @Override
                public void onSucess(String s) {
                }

                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }

    /**
     * 设置导航栏右侧按钮
     *
     * @param value json
     */
    @JavascriptInterface
    public void setNavigationBarRightBarButtonItems(final String value, String successCallback, String errorCallback) {
        // Same as the left-button setter, for the right side of the bar.
        if (activity != null) {
            activity.runOnUiThread(() -> showNativeRightBarItems(value));
        }
    }

    /**
     * Runs on the UI thread; results are not reported to the page.
     */
    final void showNativeRightBarItems(String value){
        if (bridgeInterface != null) {
            bridgeInterface.setNavigationBarRightBarButtonItems(value, new IH5UiCallBack() {
                @Override
                public void onSucess(String s) {
                }

                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }

    /**
     * 设置导航栏菜单
     *
     * @param title
     * @param items
     */
    @JavascriptInterface
    public void setNavigationBarMenuItem(final String title, final String items, String successCallback, String errorCallback, String alignment) {
        // Title and items go to the host on the UI thread; items is passed as the page's raw
        // string.
        if (activity != null) {
            activity.runOnUiThread(() -> showNativeMenuItem(title,items));
        }
    }

    /**
     * Runs on the UI thread; results are not reported to the page.
     */
    final void showNativeMenuItem(String title,String items){
        if (bridgeInterface != null) {
            bridgeInterface.setNavigationBarMenuItem(title, items, new IH5UiCallBack() {
                @Override
                public void onSucess(String s) {
                }

                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onComplete(String s) {
                }
            });
        }
    }

    /**
     * 上传历史数据
     *
     * @param bytes
     */
    public void uploadHistoryData(byte[] bytes, final String success, final String error) {
        // The device bean must be set before uploading because its id identifies the upload;
        // otherwise the page's error callback gets "no device info message".
        if (deviceBean == null) {
            dispatchWebMethodWithData("getBLEHistoryDataResponse", "no device info message", error);
            return;
        }
        // Read once here so the upload uses the id at the time of the call.
        final String deviceId = deviceBean.getDeviceId();

        // Sends the raw history bytes under the device id; both outcomes report to
        // getBLEHistoryDataResponse.
        Api.getInstance().uploadDeviceFiles(
                "/v1/device/data/upload",
                deviceId,
                bytes).subscribe(new Action1() {
            @Override
            public void call(Object result) {
                Logc.d(tag, "upload success");

                // The page is told of success first, then the device's stored history is cleared,
                // so clearing happens only after a successful upload.
                dispatchWebMethodWithData("getBLEHistoryDataResponse", null, success);
                // Without a BLE interface the history stays on the device, but the page has
                // already been told of success.
                if (bleDataInterface != null) {
                    bleDataInterface.clearBleHistroyDate();
                }
            }
        }, new Action1() {
            @Override
            public void call(Object thrown) {
                // The raw Action1 gives an Object, so it is cast to Throwable before the type
                // check.
                Throwable throwable = (Throwable) thrown;
                Logc.e(tag, "upload failed");
                // Only an ApiException is reported to the page; other failures are only logged.
                if (throwable instanceof ApiException) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Code and message are joined without a separator: code 500 and message
                        // timeout give "500timeout".
                        jsonObject.put("error", ((ApiException) throwable).getCode() + throwable.getMessage());
                    } catch (JSONException e) {
                        Logc.e(tag, e.toString());
                    }
                    dispatchWebMethodWithData("getBLEHistoryDataResponse", jsonObject.toString(), error);
                }
            }
        });
    }
}
