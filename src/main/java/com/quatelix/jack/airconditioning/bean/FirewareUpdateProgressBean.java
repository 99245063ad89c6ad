/*
 * Holds three ints, a version id, a progress number and an upgrade status, with plain setters and
 * getters and Java Serializable support. No ranges are checked, so progress can hold any int.
 */
package com.quatelix.jack.airconditioning.bean;

import java.io.Serializable;

public class FirewareUpdateProgressBean implements Serializable {
    
    private int deviceVersionId;
    private int progress;
    private int upgradeStatus;
    
    public void setDeviceVersionId(int deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }
    
    public void setProgress(int progress) {
        this.progress = progress;
    }
    
    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }
    
    public int getDeviceVersionId() {
        return deviceVersionId;
    }
    
    public int getProgress() {
        return progress;
    }
    
    public int getUpgradeStatus() {
        return upgradeStatus;
    }
    
}
