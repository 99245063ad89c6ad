/*
 * Holds a device's name, number, fee unit text, per-unit value and monthly budget, and passes them
 * between Android components as a Parcelable. The three strings are written first and the two
 * doubles after, and the Parcel constructor reads them back in the same positions. Reordering
 * either side alone mixes up the fields.
 */
package com.quatelix.jack.airconditioning.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceExtendBean implements Parcelable {

    private String deviceName;
    private String deviceNo;
    /**
     * This is plain text and its format is not checked here; perPowerValue and monthBudget are
     * doubles that start at 0.0 on a new bean.
     */
    private String powerFeeUnit;
    private double perPowerValue;
    private double monthBudget;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getPowerFeeUnit() {
        return powerFeeUnit;
    }

    public void setPowerFeeUnit(String powerFeeUnit) {
        this.powerFeeUnit = powerFeeUnit;
    }

    public double getPerPowerValue() {
        return perPowerValue;
    }

    public void setPerPowerValue(double perPowerValue) {
        this.perPowerValue = perPowerValue;
    }

    public double getMonthBudget() {
        return monthBudget;
    }

    public void setMonthBudget(double monthBudget) {
        this.monthBudget = monthBudget;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel's writeString accepts null, so unset strings are sent as null and readString
        // returns null for them.
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceNo);
        dest.writeString(this.powerFeeUnit);
        dest.writeDouble(this.perPowerValue);
        dest.writeDouble(this.monthBudget);
    }

    public DeviceExtendBean() {
    }

    /**
     * Reads the strings and then the doubles to mirror writeToParcel; it is protected, so other
     * code builds instances from a Parcel through CREATOR.
     */
    protected DeviceExtendBean(Parcel in) {
        this.deviceName = in.readString();
        this.deviceNo = in.readString();
        this.powerFeeUnit = in.readString();
        this.perPowerValue = in.readDouble();
        this.monthBudget = in.readDouble();
    }

    public static final Creator<DeviceExtendBean> CREATOR = new Creator<DeviceExtendBean>() {
        @Override
        public DeviceExtendBean createFromParcel(Parcel source) {
            return new DeviceExtendBean(source);
        }

        @Override
        public DeviceExtendBean[] newArray(int size) {
            return new DeviceExtendBean[size];
        }
    };
}
