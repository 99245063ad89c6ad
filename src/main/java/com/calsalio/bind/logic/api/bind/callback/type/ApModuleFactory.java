/*
 * Hotspot-based module. ModuleManager calls init with its discover callback and then startConfig,
 * calls switchRouter for the first device found, and calls stopConfig and then release when the
 * run ends.
 */
package com.calsalio.bind.logic.api.bind.callback.type;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

/**
 * AP（设备热点）配网模组
 */
public interface ApModuleFactory<T> {

    /**
     * @param ssidBean 路由器的 SSidInfoBean
     */
    boolean init(T device, IDeviceDiscover<T> callback, Context context, Object ssidBean);

    void startConfig();

    void stopConfig();

    /**
     * 连上发现的设备热点，把路由器 ssid/密码发给设备
     */
    void switchRouter(IBindStatusCallback<T> callback, T device);

    void release();

    /**
     * Key under which registerModule stores the module, matched against the product's module id.
     */
    int getModuleId();
}
