/*
 * Serializable set of six per-level log switches, each false until set. GwLog saves it in its
 * cache under the key "LogBean" and copies each flag into the matching static field of Logc.
 */
package com.calsalio.gwlog.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class. Changing its fields can
 * therefore leave beans saved earlier unreadable as this type.
 */
public class LogBean implements Serializable {
    private boolean writeAll;
    private boolean writeInfo;
    private boolean writeError;
    private boolean writeDebug;
    private boolean writeVerbose;
    /**
     * GwLog.resetLogArgs copies this into Logc.isWriteWarm.
     */
    private boolean writeWarm;

    public LogBean() {
    }

    public boolean isWriteAll() {
        return this.writeAll;
    }

    public void setWriteAll(boolean writeAll) {
        this.writeAll = writeAll;
    }

    public boolean isWriteInfo() {
        return this.writeInfo;
    }

    public void setWriteInfo(boolean writeInfo) {
        this.writeInfo = writeInfo;
    }

    public boolean isWriteError() {
        return this.writeError;
    }

    public void setWriteError(boolean writeError) {
        this.writeError = writeError;
    }

    public boolean isWriteDebug() {
        return this.writeDebug;
    }

    public void setWriteDebug(boolean writeDebug) {
        this.writeDebug = writeDebug;
    }

    public boolean isWriteVerbose() {
        return this.writeVerbose;
    }

    public void setWriteVerbose(boolean writeVerbose) {
        this.writeVerbose = writeVerbose;
    }

    public boolean isWriteWarm() {
        return this.writeWarm;
    }

    public void setWriteWarm(boolean writeWarm) {
        this.writeWarm = writeWarm;
    }

    @Override
    public String toString() {
        return "LogBean{writeAll=" + this.writeAll + ", writeInfo=" + this.writeInfo + ", writeError=" + this.writeError + ", writeDebug=" + this.writeDebug + ", writeVerbose=" + this.writeVerbose + ", writeWarm=" + this.writeWarm + '}';
    }
}
