package com.quatelix.jack.airconditioning.mode;

/**
 * Firmware upgrade callbacks. The upgrade strategies call these from their polling thread or from Rx
 * callbacks, not necessarily on the main thread.
 */
public interface IDeviceUpgrade {
    /**
     * @param progress 0 to 100
     */
    void upgradeProgress(int progress);

    void upgradeSuccess();

    void upgradeFailed(Throwable e);
}
