/*
 * Talks to a device directly over Wi-Fi through a singleton that passes each call straight to a
 * static WifiControlDelegate method; results come back through the IHetCallback. Sending commands
 * and reading run data address the device by ssid, while reading configuration and fault codes use
 * deviceId.
 */
package com.calsalio.open.lib.api;

import android.support.annotation.NonNull;

import com.calsalio.open.lib.api2.WifiControlDelegate;
import com.calsalio.open.lib.callback.IHetCallback;

/*设备通用直连控制接口*/
public class HetDeviceWifiControlApi {

    private static HetDeviceWifiControlApi mInstance = null;

    private HetDeviceWifiControlApi() {

    }

    public static HetDeviceWifiControlApi getInstance() {
        if (mInstance == null) {
            synchronized (HetDeviceWifiControlApi.class) {
                mInstance = new HetDeviceWifiControlApi();
            }
        }
        return mInstance;
    }

    /**
     * wifi设备模拟云端
     * 
     * @param message
     *            设备控制命令
     */
    public void setDataToDevice(IHetCallback callback, String ssid, String message) {
        // No argument is checked here, unlike the other control classes in this package, so an
        // empty ssid or message goes to the delegate as given.
        WifiControlDelegate.setDataToDevice(callback, ssid, message);
    }

    /**
     * 获取设备运行数据 (通过wifi从设备获取数据)
     */
    public void getRunFromDevice(IHetCallback callback, String ssid) {
        WifiControlDelegate.getRunFromDevice(callback, ssid);
    }

    /**
     * 通过wifi从设备获取配置信息
     * 
     * @param callback
     *            回调的接口返回数据
     * @param deviceId
     * @see com.calsalio.open.lib.api.HetDeviceWifiControlApi#getErrorDataFromDevice
     */
    public void getConfigFromDevice(IHetCallback callback, @NonNull String deviceId) {
        // @NonNull is only an annotation hint for tools; a null deviceId is still passed on at run
        // time.
        WifiControlDelegate.getConfigFromDevice(callback, deviceId);
    }

    /**
     * 通过wifi从设备获取故障码
     * 
     * @param callback
     *            回调的接口返回数据
     * @param deviceId
     * @see com.calsalio.open.lib.api.HetDeviceWifiControlApi#getConfigFromDevice
     */
    public void getErrorDataFromDevice(IHetCallback callback, String deviceId) {
        WifiControlDelegate.getErrorDataFromDevice(callback, deviceId);
    }
}
