/*
 * Drives a Wi-Fi device binding through three asynchronous hops: a cloud product lookup, local
 * network configuration through ModuleManager, and a cloud bind request built from the configured
 * device's product id and MAC address. The wifiBind field holds the callback of the current
 * attempt, and both cloud responses compare against it so that a stopped or superseded attempt
 * stays silent. Status, progress and the final result are all reported on the same IWifiBind, and
 * stopBind cancels both the attempt and the module configuration.
 */
package com.calsalio.open.lib.api;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.open.lib.api2.ApiRequestHelper;
import com.calsalio.open.lib.callback.HetWifiBindState;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiBind;
import com.calsalio.open.lib.model.DeviceModel;

import java.util.TreeMap;

/**
 * Wi-Fi 设备绑定接口：云端查产品（其模组 id 选出 ModuleManager 中注册的配网模组），
 * 设备配网（进度 type 1），再在云端登记绑定（进度 type 2）
 */
public class HetWifiBindApi {
    private static final String PRODUCT_PATH = "/v1/device/product/get";
    private static final String BIND_PATH = "/v1/device/wifi/bind";

    private HetWifiBindApi() {

    }

    private static HetWifiBindApi mInstance = null;

    /** 正在进行的绑定，stopBind 后为 null，迟到的结果不再回调 */
    private IWifiBind wifiBind;

    public static HetWifiBindApi getInstance() {
        if (mInstance == null) {
            synchronized (HetWifiBindApi.class) {
                mInstance = new HetWifiBindApi();
            }
        }
        return mInstance;
    }

    /**
     * 启动 Wi-Fi 设备绑定
     *
     * @param ssid      路由器名
     * @param password  路由器密码
     * @param productId 产品 id
     */
    public void startBind(Activity activity, final String ssid, final String password, int productId, final IWifiBind callback) {
        // Recording the callback first marks this as the current attempt; a later startBind or
        // stopBind replaces it, and the identity checks below then drop this attempt's cloud
        // responses.
        wifiBind = callback;
        // The application context, not the Activity, is captured for the asynchronous
        // configuration step, so the callbacks do not hold the Activity itself.
        final Context context = activity.getApplicationContext();
        TreeMap<String, String> params = new TreeMap<>();
        // The product id travels as a decimal string because all request parameters are strings.
        params.put("productId", String.valueOf(productId));
        ApiRequestHelper.post(PRODUCT_PATH, params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String json) {
                // Reference comparison: if another attempt started or stopBind ran while the
                // lookup was in flight, the product result is discarded and configuration never
                // starts.
                if (wifiBind != callback) {
                    return;
                }
                // The cloud response JSON is parsed into DeviceProductBean and passed unchanged to
                // startConfig.
                DeviceProductBean product = GsonUtil.getInstance().toObject(json, DeviceProductBean.class);
                callback.onStatus(HetWifiBindState.SCAN_DEVICE, null);
                // The router ssid and password are wrapped together in SSidInfoBean for the
                // module.
                ModuleManager.getInstance().startConfig(context, product, new SSidInfoBean(ssid, password),
                        new IBindStatusCallback<DeviceProductBean>() {
                            @Override
                            public void onProgress(int progress) {
                                callback.onProgress(1, progress);
                            }

                            @Override
                            public void onSuccess(DeviceProductBean device) {
                                // The MAC address reported by the configured device is sent with
                                // DEVICE_CONNECTED and reused by bindServer for the cloud
                                // registration.
                                callback.onStatus(HetWifiBindState.DEVICE_CONNECTED, device.getDeviceMacAddr());
                                bindServer(device, callback);
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                // Configuration failures carry no server code, so -1 is reported
                                // together with the throwable's message.
                                callback.onFailed(-1, throwable.getMessage());
                            }
                        });
            }

            @Override
            public void onFailed(int code, String msg) {
                // Lookup failures are forwarded only while this attempt is still current.
                if (wifiBind == callback) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Registers the configured device with the cloud; stage 2 progress is reset to 0 before
     * posting and set to 100 only on success, just before the parsed DeviceModel is delivered.
     */
    private void bindServer(DeviceProductBean device, final IWifiBind callback) {
        callback.onStatus(HetWifiBindState.BIND_SERVER, null);
        callback.onProgress(2, 0);
        TreeMap<String, String> params = new TreeMap<>();
        // The product id comes from the device bean returned by configuration, not from
        // startBind's argument.
        params.put("productId", String.valueOf(device.getProductId()));
        params.put("macAddress", device.getDeviceMacAddr());
        ApiRequestHelper.post(BIND_PATH, params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String json) {
                // Same check as the lookup: a bind result arriving after stopBind or a new
                // startBind is ignored.
                if (wifiBind != callback) {
                    return;
                }
                callback.onProgress(2, 100);
                callback.onSuccess(GsonUtil.getInstance().toObject(json, DeviceModel.class));
            }

            @Override
            public void onFailed(int code, String msg) {
                if (wifiBind == callback) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 停止绑定
     */
    public void stopBind() {
        // Clearing the field first means pending cloud responses no longer match any callback; the
        // module configuration is then stopped as well.
        wifiBind = null;
        ModuleManager.getInstance().stopConfig();
    }
}
