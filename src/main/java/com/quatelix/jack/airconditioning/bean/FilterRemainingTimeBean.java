/*
 * Wraps one double, remainderTime, so it can be passed between Android components as a Parcelable;
 * the value is written and read back as a double.
 */
package com.quatelix.jack.airconditioning.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterRemainingTimeBean implements Parcelable {
    /**
     * No unit or range is enforced; a bean from the no-argument constructor holds 0.0 until
     * setRemainderTime is called.
     */
    private double remainderTime;

    public double getRemainderTime() {
        return remainderTime;
    }

    public void setRemainderTime(double remainderTime) {
        this.remainderTime = remainderTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must stay the only value written, because the Parcel constructor reads exactly one
        // double.
        dest.writeDouble(this.remainderTime);
    }

    public FilterRemainingTimeBean() {
    }

    protected FilterRemainingTimeBean(Parcel in) {
        this.remainderTime = in.readDouble();
    }

    public static final Creator<FilterRemainingTimeBean> CREATOR = new Creator<FilterRemainingTimeBean>() {
        @Override
        public FilterRemainingTimeBean createFromParcel(Parcel source) {
            return new FilterRemainingTimeBean(source);
        }

        @Override
        public FilterRemainingTimeBean[] newArray(int size) {
            return new FilterRemainingTimeBean[size];
        }
    };
}
