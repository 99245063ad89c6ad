/*
 * Holds the polling thread, the running flag and the upgrade callback shared by the firmware
 * strategies; release ends polling by clearing the flag and interrupting the thread.
 */
package com.quatelix.jack.airconditioning.wifiupgrade;

import com.quatelix.jack.airconditioning.mode.IDeviceUpgrade;

/**
 * Wi-Fi升级、外机升级基类，
 */

public abstract class AbstractFirmwareBase {
    protected Thread progressThread = null;
    protected boolean running = true;
    protected IDeviceUpgrade deviceUpgrade;

    public AbstractFirmwareBase(IDeviceUpgrade deviceUpgrade) {
        this.deviceUpgrade = deviceUpgrade;
    }
    public void release(){
        running = false;
        if (progressThread != null) {
            progressThread.interrupt();
            progressThread = null;
        }
    }
}
