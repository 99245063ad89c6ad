/*
 * Holds a set of air-conditioner settings, passed between Android components as a Parcelable.
 * LightSet, WorkModeSet, TurboSet, FanSpeedSet, DirectSet, ECOSet, OnOffSet, SwingSet and SleepSet
 * are ints; the two timer hours and TempSet are strings; it also carries a product id and an
 * update flag. writeToParcel and the Parcel constructor walk the fourteen private fields in one
 * shared order that mixes ints and strings, so both must be changed together. The public
 * syscurrentTimeMillis field is outside that order and is not parcelled.
 */
package com.quatelix.jack.airconditioning.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LedConfigModel implements Parcelable {
    private int LightSet;
    private int WorkModeSet;
    private int TurboSet;
    private int FanSpeedSet;
    private int DirectSet;
    private int ECOSet;
    /**
     * The timer hours and TempSet are strings, so their format is not checked here; they may be
     * null, and Parcel sends a null string as null.
     */
    private String TimeOffHourSet;
    private int productId;
    private int OnOffSet;
    private int SwingSet;
    private String TimeOnHourSet;
    private String TempSet;
    /**
     * updateFlag is a string, not a boolean, and is parcelled in sequence like the other fields.
     */
    private String updateFlag;
    private int SleepSet;

    public int getLightSet() {
        return LightSet;
    }

    public void setLightSet(int lightSet) {
        LightSet = lightSet;
    }

    public int getWorkModeSet() {
        return WorkModeSet;
    }

    public void setWorkModeSet(int workModeSet) {
        WorkModeSet = workModeSet;
    }

    public int getTurboSet() {
        return TurboSet;
    }

    public void setTurboSet(int turboSet) {
        TurboSet = turboSet;
    }

    public int getFanSpeedSet() {
        return FanSpeedSet;
    }

    public void setFanSpeedSet(int fanSpeedSet) {
        FanSpeedSet = fanSpeedSet;
    }

    public int getDirectSet() {
        return DirectSet;
    }

    public void setDirectSet(int directSet) {
        DirectSet = directSet;
    }

    public int getECOSet() {
        return ECOSet;
    }

    public void setECOSet(int ECOSet) {
        this.ECOSet = ECOSet;
    }

    public String getTimeOffHourSet() {
        return TimeOffHourSet;
    }

    public void setTimeOffHourSet(String timeOffHourSet) {
        TimeOffHourSet = timeOffHourSet;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getOnOffSet() {
        return OnOffSet;
    }

    public void setOnOffSet(int onOffSet) {
        OnOffSet = onOffSet;
    }

    public int getSwingSet() {
        return SwingSet;
    }

    public void setSwingSet(int swingSet) {
        SwingSet = swingSet;
    }

    public String getTimeOnHourSet() {
        return TimeOnHourSet;
    }

    public void setTimeOnHourSet(String timeOnHourSet) {
        TimeOnHourSet = timeOnHourSet;
    }

    public String getTempSet() {
        return TempSet;
    }

    public void setTempSet(String tempSet) {
        TempSet = tempSet;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public int getSleepSet() {
        return SleepSet;
    }

    public void setSleepSet(int sleepSet) {
        SleepSet = sleepSet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is six ints, a string, three ints, three strings, then one int, and the
        // constructor must match it position by position; for example, moving TimeOffHourSet after
        // productId would make readInt consume string data.
        dest.writeInt(this.LightSet);
        dest.writeInt(this.WorkModeSet);
        dest.writeInt(this.TurboSet);
        dest.writeInt(this.FanSpeedSet);
        dest.writeInt(this.DirectSet);
        dest.writeInt(this.ECOSet);
        dest.writeString(this.TimeOffHourSet);
        dest.writeInt(this.productId);
        dest.writeInt(this.OnOffSet);
        dest.writeInt(this.SwingSet);
        dest.writeString(this.TimeOnHourSet);
        dest.writeString(this.TempSet);
        dest.writeString(this.updateFlag);
        dest.writeInt(this.SleepSet);
    }

    public LedConfigModel() {
    }

    /**
     * Mirrors writeToParcel field for field; a mismatch shifts every later value instead of
     * failing at the field that is out of place.
     */
    protected LedConfigModel(Parcel in) {
        this.LightSet = in.readInt();
        this.WorkModeSet = in.readInt();
        this.TurboSet = in.readInt();
        this.FanSpeedSet = in.readInt();
        this.DirectSet = in.readInt();
        this.ECOSet = in.readInt();
        this.TimeOffHourSet = in.readString();
        this.productId = in.readInt();
        this.OnOffSet = in.readInt();
        this.SwingSet = in.readInt();
        this.TimeOnHourSet = in.readString();
        this.TempSet = in.readString();
        this.updateFlag = in.readString();
        this.SleepSet = in.readInt();
    }

    public static final Creator<LedConfigModel> CREATOR = new Creator<LedConfigModel>() {
        @Override
        public LedConfigModel createFromParcel(Parcel source) {
            return new LedConfigModel(source);
        }

        @Override
        public LedConfigModel[] newArray(int size) {
            return new LedConfigModel[size];
        }
    };

    /**
     * This field is public and not written by writeToParcel, so a bean rebuilt through CREATOR has
     * it at 0 whatever the sender held; it must be set again after unparceling if it is needed.
     */
    public long syscurrentTimeMillis;
}
