/*
 * Holds six double readings, power and fee for today, for the month so far and as a daily average
 * over the month, and passes them between Android components as a Parcelable. Setters and getters
 * read and write the fields directly with no checks, so any value, including negatives or NaN, is
 * stored as given. writeToParcel and the Parcel constructor must list the fields in the same
 * order, because a Parcel holds no field names and values are read back by position.
 */
package com.quatelix.jack.airconditioning.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 空调实时用电量参数信息实体类
 */
public class AirConditioningRealTimeBean implements Parcelable {
    /**
     * Each power value is paired with the fee field after it; a bean made by the no-argument
     * constructor starts with all six at 0.0.
     */
    private double todayPower;
    private double todayPowerFee;
    private double thisMonthPower;
    private double thisMonthPowerFee;
    private double avgDayOfMonthPower;
    private double avgDayOfMonthPowerFee;

    public double getTodayPower() {
        return todayPower;
    }

    public void setTodayPower(double todayPower) {
        this.todayPower = todayPower;
    }

    public double getTodayPowerFee() {
        return todayPowerFee;
    }

    public void setTodayPowerFee(double todayPowerFee) {
        this.todayPowerFee = todayPowerFee;
    }

    public double getThisMonthPower() {
        return thisMonthPower;
    }

    public void setThisMonthPower(double thisMonthPower) {
        this.thisMonthPower = thisMonthPower;
    }

    public double getThisMonthPowerFee() {
        return thisMonthPowerFee;
    }

    public void setThisMonthPowerFee(double thisMonthPowerFee) {
        this.thisMonthPowerFee = thisMonthPowerFee;
    }

    public double getAvgDayOfMonthPower() {
        return avgDayOfMonthPower;
    }

    public void setAvgDayOfMonthPower(double avgDayOfMonthPower) {
        this.avgDayOfMonthPower = avgDayOfMonthPower;
    }

    public double getAvgDayOfMonthPowerFee() {
        return avgDayOfMonthPowerFee;
    }

    public void setAvgDayOfMonthPowerFee(double avgDayOfMonthPowerFee) {
        this.avgDayOfMonthPowerFee = avgDayOfMonthPowerFee;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only doubles are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order runs from todayPower to avgDayOfMonthPowerFee, and the Parcel
        // constructor below must read in exactly this order.
        dest.writeDouble(this.todayPower);
        dest.writeDouble(this.todayPowerFee);
        dest.writeDouble(this.thisMonthPower);
        dest.writeDouble(this.thisMonthPowerFee);
        dest.writeDouble(this.avgDayOfMonthPower);
        dest.writeDouble(this.avgDayOfMonthPowerFee);
    }

    public AirConditioningRealTimeBean() {
    }

    /**
     * Reading one double too few or in another order shifts every later field, for example putting
     * the today fee into thisMonthPower.
     */
    protected AirConditioningRealTimeBean(Parcel in) {
        this.todayPower = in.readDouble();
        this.todayPowerFee = in.readDouble();
        this.thisMonthPower = in.readDouble();
        this.thisMonthPowerFee = in.readDouble();
        this.avgDayOfMonthPower = in.readDouble();
        this.avgDayOfMonthPowerFee = in.readDouble();
    }

    /**
     * Android looks up this static field by name to rebuild beans from a Parcel and to allocate
     * arrays of them.
     */
    public static final Creator<AirConditioningRealTimeBean> CREATOR = new Creator<AirConditioningRealTimeBean>() {
        @Override
        public AirConditioningRealTimeBean createFromParcel(Parcel source) {
            return new AirConditioningRealTimeBean(source);
        }

        @Override
        public AirConditioningRealTimeBean[] newArray(int size) {
            return new AirConditioningRealTimeBean[size];
        }
    };
}
