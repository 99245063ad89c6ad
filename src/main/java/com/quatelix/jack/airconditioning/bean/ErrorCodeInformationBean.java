/*
 * Carries three text fields describing an error, a suggestion and a solution, and passes them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * strings in the order errorDesc, suggestion, solution. Both sides must keep that order, because
 * the Parcel holds no field names.
 */
package com.quatelix.jack.airconditioning.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorCodeInformationBean implements Parcelable {

    private String errorDesc;
    private String suggestion;
    private String solution;

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here: Parcel writes a null marker, and the constructor below
        // gets null back for that field.
        dest.writeString(this.errorDesc);
        dest.writeString(this.suggestion);
        dest.writeString(this.solution);
    }

    public ErrorCodeInformationBean() {
    }

    protected ErrorCodeInformationBean(Parcel in) {
        this.errorDesc = in.readString();
        this.suggestion = in.readString();
        this.solution = in.readString();
    }

    /**
     * Android finds this static field by name when unparceling; newArray only allocates the array
     * and leaves every slot null.
     */
    public static final Creator<ErrorCodeInformationBean> CREATOR = new Creator<ErrorCodeInformationBean>() {
        @Override
        public ErrorCodeInformationBean createFromParcel(Parcel source) {
            return new ErrorCodeInformationBean(source);
        }

        @Override
        public ErrorCodeInformationBean[] newArray(int size) {
            return new ErrorCodeInformationBean[size];
        }
    };
}
