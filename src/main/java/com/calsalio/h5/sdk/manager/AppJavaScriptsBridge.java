/*
 * Exposes native operations to page script through @JavascriptInterface methods and sends results
 * back by loading javascript: URLs that call functions on the page's webInterface object. Page
 * requests are forwarded to the supplied IAppJavaScriptsInterface, or to NetRequest for proxied
 * HTTP, and most touches of that interface and the WebView are posted with activity.runOnUiThread.
 * Results return through invokeJsMethod (one argument) or invokeJsCallbackMethod (argument plus
 * callback id). Both check the function name character by character and escape the arguments
 * before embedding them in single quotes. When activity is null, posted work is dropped.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.http.NetRequest;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import rx.functions.Action1;

public class AppJavaScriptsBridge {

    private   final String TAG = getClass().getSimpleName();
    static final String SUCCESS_CALLBACK = "success";
    static final String ERROR_CALLBACK = "error";
    /**
     * Receiver of page requests; most forwarding checks it for null, but config and send call it
     * directly, so those two need it non-null.
     */
    private IAppJavaScriptsInterface appJavaScriptsInterface;
    /**
     * Used to hop to the UI thread; when it is null, each method that would post work does
     * nothing.
     */
    private Activity activity;
    private WebView webView;

    public AppJavaScriptsBridge(IAppJavaScriptsInterface appJavaScriptsInterface, Activity activity, WebView webView) {
        this.appJavaScriptsInterface = appJavaScriptsInterface;
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 代理网络请求
     *
     * @param url             请求的地址
     * @param data            请求的参数
     * @param type            请求的方式
     * @param sucessCallbackId 成功后JS回调的方法
     * @param errorCallbackId  失败后JS回调的方法
     * @param needSign         是否需要签名
     */
    @JavascriptInterface
    public void relProxyHttp(final String url, final String data, final String type, final String sucessCallbackId, final String errorCallbackId, final String needSign) {
        Logc.d("AppJavaScriptsBridge", "relProxyHttp.url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId + " needSign" + needSign);
        // needSign is passed through as text. The result is serialized with Gson and handed to
        // webInterface.httpResponseSuccess with the success id, e.g.
        // javascript:webInterface.httpResponseSuccess('{...}','cb1').
        NetRequest.getInstance().requestJson(url, data, type, needSign).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                invokeJsCallbackMethod("httpResponseSuccess", GsonUtil.getInstance().toJson(result), sucessCallbackId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // getMessage may be null; escapeJs then returns null and string concatenation puts
                // the text null into the first argument.
                String message = throwable.getMessage();
                Logc.e("h5 from http get message", message);
                invokeJsCallbackMethod("httpResponseError", message, errorCallbackId);
            }
        });
    }

    /**
     * 代理网络请求
     * @param url              请求的地址
     * @param data             请求的参数
     * @param type             请求的方式
     * @param sucessCallbackId 成功后JS回调的方法
     * @param errorCallbackId  失败后JS回调的方法
     */
    @JavascriptInterface
    public void absProxyHttp(final String url, final String data, final String type, final String sucessCallbackId, final String errorCallbackId) {
        Logc.i("AppJavaScriptsBridge", "absProxyHttp.url:" + url + " data" + data + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);
        // Same flow as relProxyHttp, but always through the signed request, so the page has no
        // signing flag to choose.
        NetRequest.getInstance().requestJsonSigned(url, data, type).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                invokeJsCallbackMethod("httpResponseSuccess", GsonUtil.getInstance().toJson(result), sucessCallbackId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                String message = throwable.getMessage();
                Logc.e("h5 from http get message", message);
                invokeJsCallbackMethod("httpResponseError", message, errorCallbackId);
            }
        });
    }

    /**
     * jsSdk设置 title
     *
     * @param title
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check runs on the UI thread just before the call; a null title is
                    // ignored.
                    if (title != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.setTitle(title);
                    }
                }
            });
        }
    }


    /**
     * h5加载失败
     *
     * @param code
     * @param errMsg
     */
    @JavascriptInterface
    public void onLoadH5Failed(final int code, final String errMsg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.onLoadH5Failed(code, errMsg);
                    }
                }
            });
        }
    }

    /**
     * 提示信息
     *
     * @param info
     */
    @JavascriptInterface
    public void tips(final String info) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (info != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.tips(info);
                    }
                }
            });
        }
    }

    /**
     * 配置js参数同时执行ready方法
     *
     * @param info
     */
    @JavascriptInterface
    public void config(final String info) {
        // ready is sent first with the interface's mode JSON, then onWebViewCreate is posted; both
        // go through runOnUiThread from this thread in that order, so the page's ready call is
        // queued ahead of the native create hook.
        ready(appJavaScriptsInterface.getModeJson());
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appJavaScriptsInterface.onWebViewCreate();
                }
            });
        }
    }


    /**
     * 名称：发送指令
     *
     * @param msg      , 要发送的数据
     * @param success, function, 发送成功时调用
     * @param error,   function, 发送失败时调用
     */
    @JavascriptInterface
    public void send(final String msg, final String success, final String error) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The success and error function names come from the page; msg is turned into
                    // text with String.valueOf, so a null msg arrives as the text null.
                    appJavaScriptsInterface.send(msg, new IMethodCallBack() {
                        @Override
                        public void onSucess(int code, Object msg) {
                            invokeJsMethod(success, String.valueOf(msg));
                        }

                        @Override
                        public void onFailed(int code, Object msg) {
                            invokeJsMethod(error, String.valueOf(msg));

                        }
                    });
                }
            });
        }
    }


    /**
     * 添加其他js方法
     *
     * @param methodName 方法名
     * @param args       参数
     */
    public void setExtensionMethods(String methodName, String args) {
        // Lets native code call any webInterface function by name; the name is validated in
        // invokeJsMethod, not here.
        invokeJsMethod(methodName, args);
    }

    /**
     * 名称：初始化
     * 说明：进入主页时调用，js需要初始化当前的设备状态
     *
     * @param args
     */
    public void ready(String args) {
        invokeJsMethod("ready", args);
    }

    /**
     * 名称：刷新页面方法
     * 说明：
     *
     * @param args
     */
    public void repaint(String args) {
        invokeJsMethod("repaint", args);
    }

    /**
     * @param methodName 方法名
     * @param args       参数
     */
    private void invokeJsMethod(String methodName, final String args) {
        // An empty or invalid name is reported through tips instead of being sent, so a page that
        // omits its success or error name sees a tip rather than a script call.
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }
        if (!isJsMethodName(methodName)) {
            tips("methodName is invalid");
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // Builds javascript:webInterface.<name>('<args>'); for name ready and args
                        // {"a":"it's"} the URL is javascript:webInterface.ready('{"a":"it\'s"}').
                        webView.loadUrl("javascript:" + "webInterface." + methodName + "('" + escapeJs(args) + "')");
                    }
                }
            });
        }
    }

    /**
     * @param methodName 方法名
     * @param args       参数
     * @param callBackId 回调id
     */
    final void invokeJsCallbackMethod(String methodName, final String args, final String callBackId) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }
        if (!isJsMethodName(methodName)) {
            tips("methodName is invalid");
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // Two quoted arguments: the escaped payload and then the escaped callback
                        // id, e.g. webInterface.httpResponseError('timeout','err7').
                        webView.loadUrl("javascript:" + "webInterface." + methodName + "('" + escapeJs(args) + "','" + escapeJs(callBackId) + "')");
                    }
                }
            });
        }
    }

    /**
     * 转义放入js单引号字符串中的内容，避免破坏或注入javascript语句
     */
    private static boolean isJsMethodName(String name) {
        // Accepts only Unicode letters or digits, underscore, dollar and dot, so a dotted path
        // like app.onData passes while quotes, parentheses or spaces are refused. An empty name
        // would pass this loop, but callers reject it earlier with TextUtils.isEmpty.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '.') {
                return false;
            }
        }
        return true;
    }

    /**
     * Backslashes are escaped first so the backslashes added for quotes and line breaks are not
     * doubled again; a'b followed by a newline and c becomes a\'b\nc, which the script reads back
     * as the original. Null is returned unchanged.
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * js 调用 中native 中的方法，可发送数据到Native
     *
     * @param cmd
     * @param data
     * @param success 成功调用的H5，方法名
     * @param error   失败调用的H5，方法
     */
    @JavascriptInterface
    public void h5SendDataToNative(final String cmd, final String data, String success, String error) {
        // An empty command is dropped without calling either page callback.
        if (TextUtils.isEmpty(cmd)) return;
        // Checks run in order and the first matching substring wins, so a cmd containing both
        // common/title and common/right gets 10001; no match keeps the default 10000.
        int code = 10000;
        if(cmd.contains("common/title")){
            code=10001;
        }else if(cmd.contains("common/right")){
            code=10002;
        }else if(cmd.contains("common/left")){
            code=10003;
        }else if((cmd.contains("common/dialog"))){
            code=10004;
        }

        if (activity != null) {
            final String finalError = error;
            final String finalSuccess = success;
            final int finalCode = code;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (appJavaScriptsInterface != null) {
                        // The derived code, raw cmd and data go to the interface; its callback
                        // answers by invoking the page's named success or error function with the
                        // message.
                        appJavaScriptsInterface.h5SendDataToNative(finalCode, cmd, data, new IH5CallBack() {
                            @Override
                            public void onSucess(String msg) {
                                invokeJsMethod(finalSuccess, msg);
                            }

                            @Override
                            public void onFailed(String msg) {
                                invokeJsMethod(finalError, msg);

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * js 数据从本地获取数据
     *
     * @param cmd
     * @param success 成功调用的H5，方法名
     * @param error   失败调用的H5，方法名
     */
    @JavascriptInterface
    public void h5GetDataFromNative(final String cmd, final String success, final String error) {
        if (TextUtils.isEmpty(cmd)) return;
        Logc.d(TAG, cmd + success);

        if (activity != null) {
            final String finalError = error;
            final String finalSuccess = success;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (appJavaScriptsInterface != null) {
                        // No code is derived from cmd here; 0 is passed for every command.
                        appJavaScriptsInterface.h5GetDataFromNative(0, cmd, new IH5CallBack() {
                            @Override
                            public void onSucess(String msg) {
                                invokeJsMethod(finalSuccess, msg);
                            }

                            @Override
                            public void onFailed(String msg) {
                                invokeJsMethod(finalError, msg);

                            }
                        });
                    }
                }
            });
        }
    }
}
