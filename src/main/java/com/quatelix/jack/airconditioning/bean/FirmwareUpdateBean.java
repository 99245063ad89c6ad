/*
 * Describes one firmware update with old and new version text, two file paths, a release note, two
 * int ids and an int status, using plain setters and getters. It is Serializable rather than
 * Parcelable, so Java serialization copies every field. toString prints all eight fields for
 * logging.
 */
package com.quatelix.jack.airconditioning.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing
 * fields means copies serialized earlier no longer read back.
 */
public class FirmwareUpdateBean implements Serializable {

    private String oldDeviceVersion;

    /**
     * filePath and pcbFilePath are separate strings, and nothing here checks how they relate;
     * either one stays null until its setter is called.
     */
    private String filePath;

    private String pcbFilePath;

    private int deviceVersionId;

    private String newDeviceVersion;

    private String releaseNote;

    private int deviceBleFirmId;

    private int status;


    public void setOldDeviceVersion(String oldDeviceVersion) {
        this.oldDeviceVersion = oldDeviceVersion;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDeviceVersionId(int deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public void setNewDeviceVersion(String newDeviceVersion) {
        this.newDeviceVersion = newDeviceVersion;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setDeviceBleFirmId(int deviceBleFirmId) {
        this.deviceBleFirmId = deviceBleFirmId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOldDeviceVersion() {
        return oldDeviceVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDeviceVersionId() {
        return deviceVersionId;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public int getDeviceBleFirmId() {
        return deviceBleFirmId;
    }

    public int getStatus() {
        return status;
    }

    public String getPcbFilePath() {
        return pcbFilePath;
    }

    public void setPcbFilePath(String pcbFilePath) {
        this.pcbFilePath = pcbFilePath;
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null instead of throwing, so this
        // can be called on a partly filled bean.
        return "FirewareUpdateBean{" +
                "oldDeviceVersion='" + oldDeviceVersion + '\'' +
                ", filePath='" + filePath + '\'' +
                ", pcbFilePath='" + pcbFilePath + '\'' +
                ", deviceVersionId=" + deviceVersionId +
                ", newDeviceVersion='" + newDeviceVersion + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", deviceBleFirmId=" + deviceBleFirmId +
                ", status=" + status +
                '}';
    }
}
