/*
 * Serves as the native-side entry point for an H5 page. The constructor checks its inputs, builds
 * a JsBridge over the given WebView, then a WebViewController wired to that bridge, and sets it up
 * at once. Later calls push device state and data into the page through the bridge's
 * dispatchWebEvent and dispatchWebMethod, load URLs through the controller, and proxy HTTP through
 * NetRequest with results going to an IMethodCallBack. Data updates are wrapped in a DataBean
 * whose type number tells the page what kind of data it is; repaintJson serializes it and empty
 * results are not sent.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.DataBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.biz.JsBridge;
import com.calsalio.h5.sdk.biz.WebViewController;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.http.NetRequest;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * h5 h5NativeBridge 管理
 */
public class H5BridgeManager {
    private final String TAG = H5SdkManager.tagPrefix + H5BridgeManager.class.getSimpleName();
    private IH5BridgeInterface ih5BridgeInterface;
    private WebViewController h5WebviewManager;
    private JsBridge h5NativeBridge;
    private Activity activity;
    /**
     * Created lazily in repaintJson, which is only reached from synchronized methods, so the
     * creation is guarded by this instance's lock.
     */
    private Gson gson;

    public H5BridgeManager(Activity activity, WebView mWebview, IH5BridgeInterface ih5BridgeInterface) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;


        if (ih5BridgeInterface == null) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }
        this.ih5BridgeInterface = ih5BridgeInterface;

        // The bridge must exist before the controller, which receives it; setupWebView runs here,
        // so the WebView is configured before any loadUrl. mWebview itself is not null-checked.
        h5NativeBridge = new JsBridge(ih5BridgeInterface, activity, mWebview);
        h5WebviewManager = new WebViewController(activity, mWebview, h5NativeBridge, ih5BridgeInterface);
        h5WebviewManager.setupWebView();
    }


    /**
     * 设置获取bel的接口
     *
     * @param iGetBleDataInterface
     */
    public void setGetBleeDataInterface(IGetBleDataInterface iGetBleDataInterface) {

        if (null != h5NativeBridge) {
            h5NativeBridge.setBleDataInterface(iGetBleDataInterface);
        }
    }

    /**
     * 发送ble状态
     */
    public void sendBleState(int state) {
        if (h5NativeBridge != null) {
            // The int is sent as decimal text, e.g. state 2 becomes "2" for the sendBLEStateType
            // event.
            String mState = state + "";
            h5NativeBridge.dispatchWebEvent("sendBLEStateType", mState);
        }
    }

    public void sendBLEStatusData(String statusData) {
        if (h5NativeBridge != null) {
            h5NativeBridge.dispatchWebEvent("sendBLEStatusData", statusData);
        }
    }

    public void sendBLEPower(int power) {
        if (h5NativeBridge != null) {
            h5NativeBridge.dispatchWebEvent("sendBLEPower", power + "");
        }
    }

    /**
     * 设置设备bean
     *
     * @param deviceBean
     */
    public void setDeviceBean(DeviceBean deviceBean) {
        // A null bean fails fast with IllegalArgumentException rather than being ignored.
        if (deviceBean == null) {
            throw new IllegalArgumentException("eviceBean is null");
        }

        if (h5NativeBridge != null) {
            h5NativeBridge.setDeviceBean(deviceBean);
        }

    }

    /**
     * 更新状态
     *
     * @param on
     */
    public void updateDeviceState(int on) {
        if (h5NativeBridge != null) {
            h5NativeBridge.dispatchWebEvent("updataOnOffState", on + "");
        }
    }

    /**
     * 设置其他JS扩展方法
     *
     * @param methodName 方法名
     * @param args       参数
     */
    public void setExtensionMethods(String methodName, String args) {

        // Both the name and the args must be non-empty, otherwise IllegalArgumentException is
        // thrown.
        if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(args)) {
            throw new IllegalArgumentException("args is null");
        }

        if (h5NativeBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }

        h5NativeBridge.dispatchWebMethod(methodName, args);
    }

    /**
     * 设置网页标题
     *
     * @param title
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title is null");
        }

        if (h5NativeBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }

        h5NativeBridge.setTitle(title);
    }

    /**
     * 更新运行数据
     *
     * @param data
     */
    public synchronized <T> void updateRunData(T data) {
        // Type 1 marks run data; null data is ignored silently, while updateConfigData throws on
        // null.
        if (data != null) {
            DataBean dataBean = new DataBean();
            dataBean.setData(data);
            dataBean.setType(1);
            String json = repaintJson(dataBean);
            if (!TextUtils.isEmpty(json) && h5NativeBridge != null) {
                h5NativeBridge.dispatchWebEvent("updataRunData", json);
            }
        }
    }

    /**
     * 加载路径
     *
     * @param path
     */
    public synchronized void loadUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null");
        }
        if (h5WebviewManager != null) {
            h5WebviewManager.loadUrl(path);
        }
    }

    /**
     * 更新配置数据
     *
     * @param object
     */
    public synchronized <T> void updateConfigData(T object) {
        // Null config throws; type 0 marks this data, which is dispatched as the updataControlData
        // event.
        if (object == null) {
            throw new IllegalArgumentException("config is null");
        }
        DataBean dataBean = new DataBean();
        dataBean.setData(object);
        dataBean.setType(0);
        String json = repaintJson(dataBean);
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(json) && null != h5NativeBridge) {
            h5NativeBridge.dispatchWebEvent("updataControlData", json);
        }
    }


    /**
     * 更新错误数据
     *
     * @param object
     */
    public synchronized <T> void updateErrorData(T object) {
        // Type 2 marks error data; null input is ignored.
        if (object != null) {
            DataBean dataBean = new DataBean();
            dataBean.setData(object);
            dataBean.setType(2);
            String json = repaintJson(dataBean);
            if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(json) && null != h5NativeBridge) {
                h5NativeBridge.dispatchWebEvent("updataErrorData", json);
            }
        }
    }

    /**
     * 更新数据
     *
     * @param object
     */
    public synchronized <T> void updateData(T object) {
        // Type 3 marks this data, which is dispatched as the updataConfigData event; null input is
        // ignored.
        if (object != null) {
            DataBean dataBean = new DataBean();
            dataBean.setData(object);
            dataBean.setType(3);
            String json = repaintJson(dataBean);
            if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(json) && null != h5NativeBridge) {
                h5NativeBridge.dispatchWebEvent("updataConfigData", json);
            }
        }
    }


    /**
     * 重新封装json
     *
     * @param dataBean
     * @return
     */
    private String repaintJson(DataBean dataBean) {

        String json;

        // String data that parses as a JSON object is embedded as an object, not a quoted string:
        // data {"a":1} with type 1 gives an object whose data is {"a":1} and type is 1. Text that
        // fails to parse, including an array such as [1], stays a plain string value.
        if (dataBean.getData() != null && dataBean.getData() instanceof String) {
            dataBean.setData(isStringNotObject(dataBean.getData()));
            json = packageJson(dataBean);
        } else {
            if (gson == null) {
                // IDENTITY keeps Java field names unchanged in the output JSON.
                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            }

            json = gson.toJson(dataBean);
        }
        return json;
    }


    /**
     * 把字符串转化成对象
     */
    private Object isStringNotObject(Object data) {
        // Returns the input itself when it is not a string or not a valid JSON object; the parse
        // error is only logged.
        if (data instanceof String) {
            String dataStr = (String) data;
            JSONObject jsonObejct;
            try {
                jsonObejct = new JSONObject(dataStr);
                return jsonObejct;
            } catch (JSONException e) {
                Logc.e(TAG, e.toString());
            }
        }
        return data;
    }


    /**
     * 封装
     */
    private String packageJson(DataBean dataBean) {
        JSONObject jsonObejct;
        String json = null;
        try {
            jsonObejct = new JSONObject();
            jsonObejct.put("data", dataBean.getData());
            jsonObejct.put("type", dataBean.getType());
            // org.json escapes / as \/; undoing that keeps URLs in the data readable to the page.
            // On JSONException null is returned, which callers treat as empty and skip.
            json = jsonObejct.toString().replace("\\/", "/");
        } catch (JSONException e) {
            Logc.e(TAG, e.toString());
        }

        return json;
    }


    /**
     * h5 从本地代理请求
     *
     * @param url
     * @param data
     * @param requestType
     * @param sign
     * @param iMethodCallBack
     */
    public void relNativeProxyHttp(String url, TreeMap<String, String> data, int requestType, int sign, final IMethodCallBack iMethodCallBack) {
        // Success reports code 0 with the whole ApiResult as the message object.
        NetRequest.getInstance().requestMap(url, data, requestType, sign).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> result) {
                if (iMethodCallBack != null) {
                    iMethodCallBack.onSucess(0, result);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An ApiException keeps its own code and message; any other failure becomes code
                // -1 with the text server error. With a null callback the result is dropped.
                if (throwable instanceof ApiException) {
                    if (iMethodCallBack != null) {
                        iMethodCallBack.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                    }
                } else {
                    if (iMethodCallBack != null) {
                        iMethodCallBack.onFailed(-1, "server error");
                    }

                }
            }
        });
    }


}
