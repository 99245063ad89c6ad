/*
 * Pairs an int productId with a PowerConsumption string and passes them between Android components
 * as a Parcelable, writing the int first and the string second.
 */
package com.quatelix.jack.airconditioning.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRunData implements Parcelable {
    private int productId;
    /**
     * Power consumption is kept as text, so no numeric format or range is enforced here.
     */
    private String PowerConsumption;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getPowerConsumption() {
        return PowerConsumption;
    }

    public void setPowerConsumption(String powerConsumption) {
        this.PowerConsumption = powerConsumption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productId);
        dest.writeString(this.PowerConsumption);
    }

    public GetRunData() {
    }

    /**
     * Reads the int before the string to mirror writeToParcel; swapping them would make readInt
     * consume the string's data.
     */
    protected GetRunData(Parcel in) {
        this.productId = in.readInt();
        this.PowerConsumption = in.readString();
    }

    public static final Creator<GetRunData> CREATOR = new Creator<GetRunData>() {
        @Override
        public GetRunData createFromParcel(Parcel source) {
            return new GetRunData(source);
        }

        @Override
        public GetRunData[] newArray(int size) {
            return new GetRunData[size];
        }
    };
}
