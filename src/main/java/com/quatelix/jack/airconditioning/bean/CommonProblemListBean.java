/*
 * Holds one page of frequent faults, each with a title and an HTML body. Each ListBean is
 * Parcelable, so a single row can be put in an Intent and rebuilt on the detail screen through
 * CREATOR.
 */
package com.quatelix.jack.airconditioning.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of frequent faults. A row travels to the detail screen as a Parcelable extra.
 */
public class CommonProblemListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Parcelable {
        private String title;
        /** HTML. */
        private String content;

        /**
         * The read order must match writeToParcel, title then content, or the two fields come back
         * swapped.
         */
        protected ListBean(Parcel in) {
            title = in.readString();
            content = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            // Zero means the parcel carries no file descriptors.
            return 0;
        }

        /**
         * Android needs this static field to rebuild ListBean objects and arrays from a Parcel.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
