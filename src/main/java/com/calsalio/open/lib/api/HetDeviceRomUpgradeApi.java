/*
 * Runs the firmware-upgrade steps for one device: checking whether an upgrade is needed,
 * confirming it, confirming success and reading progress. A singleton checks the device id and
 * hands each request to a static RomUpgradeDelegate method, which reports back through the
 * supplied IHetCallback. The class keeps no upgrade state of its own and does not enforce any
 * order between the four steps.
 */
package com.calsalio.open.lib.api;

import android.text.TextUtils;

import com.calsalio.open.lib.api2.RomUpgradeDelegate;
import com.calsalio.open.lib.callback.IHetCallback;

/**
 * OTA升级模块接口
 */
public class HetDeviceRomUpgradeApi {

    private HetDeviceRomUpgradeApi() {

    }

    private static HetDeviceRomUpgradeApi mInstance = null;

    /**
     * Builds the instance on the first call that finds the field null and returns the stored
     * object after that.
     */
    public static HetDeviceRomUpgradeApi getInstance() {
        if (mInstance == null) {
            synchronized (HetDeviceRomUpgradeApi.class) {
                mInstance = new HetDeviceRomUpgradeApi();
            }
        }
        return mInstance;
    }

    /**
     * 校验是否需要升级
     *
     * @param mCallback
     * @param deviceId
     */
    public void check(IHetCallback mCallback, String deviceId) {
        // A null or empty deviceId throws IllegalArgumentException before the delegate runs, so no
        // request goes out. All four methods start with this same guard.
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId is null");
        }
        RomUpgradeDelegate.checkUpgrade(mCallback, deviceId);
    }

    /**
     * 执行确定固件升级操作
     *
     * @param mCallback
     * @param deviceId
     */
    public void confirm(IHetCallback mCallback, String deviceId, String updatedList,
                        String version) {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId is null");
        }
        // updatedList and version are passed on without any check, so empty values reach the
        // delegate as given.
        RomUpgradeDelegate.confirmUpgrade(mCallback, deviceId, updatedList, version);
    }

    /**
     * 确认升级成功
     *
     * @param mCallback
     * @param deviceId
     */
    public void confirmSucUpgrade(IHetCallback mCallback, String deviceId, String version) {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId is null");
        }
        RomUpgradeDelegate.confirmSucUpgrade(mCallback, deviceId, version);
    }

    /**
     * 获取升级进度
     *
     * @param mCallback
     * @param deviceId
     */
    public void getUpgradeProgress(IHetCallback mCallback, String deviceId, String version) {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId is null");
        }
        RomUpgradeDelegate.getUpgradeProgress(mCallback, deviceId, version);
    }

}
