/*
 * Lets a module report to ModuleManager that a scan started, which devices it found, or that the
 * scan failed.
 */
package com.calsalio.bind.logic.api.bind.callback;

/**
 * 模组发现待配网设备的回调
 */
public interface IDeviceDiscover<T> {

    void onStartScan();

    void onDiscover(T[] devices);

    void onScanFailed(Throwable throwable);
}
