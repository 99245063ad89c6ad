/*
 * Holds four strings named internal, temp, fan and mode and two ints, fanData and modeData, and
 * passes them between Android components as a Parcelable. The strings are written first and the
 * ints after, and the Parcel constructor reads them in that same order. Nothing keeps fan and
 * fanData, or mode and modeData, in step; each setter changes only its own field.
 */
package com.quatelix.jack.airconditioning.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SleepBean implements Parcelable {
    /**
     * Any of the four string fields may be null; Parcel's writeString and readString carry null
     * through unchanged.
     */
    private String internal;
    private String temp;
    private String fan;
    private String mode;
    /**
     * fanData and modeData start at 0 on a bean made by the no-argument constructor.
     */
    private int fanData;
    private int modeData;

    public String getInternal() {
        return internal;
    }

    public void setInternal(String internal) {
        this.internal = internal;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getFan() {
        return fan;
    }

    public void setFan(String fan) {
        this.fan = fan;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getFanData() {
        return fanData;
    }

    public void setFanData(int fanData) {
        this.fanData = fanData;
    }

    public int getModeData() {
        return modeData;
    }

    public void setModeData(int modeData) {
        this.modeData = modeData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.internal);
        dest.writeString(this.temp);
        dest.writeString(this.fan);
        dest.writeString(this.mode);
        dest.writeInt(this.fanData);
        dest.writeInt(this.modeData);
    }

    public SleepBean() {
    }

    protected SleepBean(Parcel in) {
        this.internal = in.readString();
        this.temp = in.readString();
        this.fan = in.readString();
        this.mode = in.readString();
        this.fanData = in.readInt();
        this.modeData = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild SleepBean instances from a Parcel.
     */
    public static final Creator<SleepBean> CREATOR = new Creator<SleepBean>() {
        @Override
        public SleepBean createFromParcel(Parcel source) {
            return new SleepBean(source);
        }

        @Override
        public SleepBean[] newArray(int size) {
            return new SleepBean[size];
        }
    };
}
