package com.quatelix.jack.airconditioning.mode;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.quatelix.jack.airconditioning.bean.FirmwareUpdateBean;
import com.quatelix.jack.airconditioning.wifiupgrade.IStrategy;
import com.quatelix.jack.airconditioning.wifiupgrade.PCBUpgradeStrategy;
import com.quatelix.jack.airconditioning.wifiupgrade.WifiUpgradeStrategy;

/**
 * Device firmware upgrade: runs one upgrade at a time with the strategy the new firmware needs and
 * reports through the IDeviceUpgrade given to initUiUpgrade.
 */
public class DeviceDetailPresent {
    /** deviceVersionType of a Wi-Fi module firmware. */
    private static final String VERSION_TYPE_WIFI = "1";
    /** deviceVersionType of a PCB (main board) firmware. */
    private static final String VERSION_TYPE_PCB = "2";

    private IDeviceUpgrade mDeviceUpgrade;
    private IStrategy mStrategy;

    public void initUiUpgrade(Activity activity, IDeviceUpgrade deviceUpgrade) {
        mDeviceUpgrade = deviceUpgrade;
    }

    /**
     * A firmware that carries a PCB file is a main-board upgrade; any other is a Wi-Fi module
     * upgrade. An upgrade still running is stopped first.
     */
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmware) {
        stopUpgrade();
        boolean pcb = !TextUtils.isEmpty(firmware.getPcbFilePath());
        mStrategy = pcb ? new PCBUpgradeStrategy(mDeviceUpgrade) : new WifiUpgradeStrategy(mDeviceUpgrade);
        mStrategy.confirmUpdate(deviceBean.getDeviceId(), pcb ? VERSION_TYPE_PCB : VERSION_TYPE_WIFI,
                String.valueOf(firmware.getDeviceVersionId()));
    }

    public void stopUpgrade() {
        if (mStrategy != null) {
            mStrategy.release();
            mStrategy = null;
        }
    }
}
