/*
 * Carries per-request options that the network layer reads: an arbitrary tag, a path, whether to
 * show a progress dialog, the Activity that hosts it and the message it shows. canShowDialog
 * combines the dialog flag with a non-null Activity.
 */
package com.calsalio.basic.data.http.okhttp.util;

import android.app.Activity;

import java.io.Serializable;

public class OkHttpTag implements Serializable, Cloneable {
    private Object tag;
    /**
     * Defaults to true, so constructors that take no flag, such as the path-only one, ask for a
     * dialog.
     */
    private boolean needProgressBar = true;
    private String path;
    private Activity activity = null;//对话框要显示在哪个页面
    private String showMsg = null;//请求过程对话框要显示的msg

    public OkHttpTag(String path) {
        this.path = path;
    }

    public OkHttpTag(Object tag, boolean needProgressBar) {
        this.tag = tag;
        this.needProgressBar = needProgressBar;
    }

    public OkHttpTag(boolean needProgressBar, String showMsg) {
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }

    public OkHttpTag(Object tag, boolean needProgressBar, String showMsg) {
        this.tag = tag;
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }

    public OkHttpTag(Activity activity, boolean needProgressBar, String showMsg) {
        this.activity = activity;
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }

    public OkHttpTag(Activity activity, Object tag, boolean needProgressBar, String showMsg) {
        this.activity = activity;
        this.tag = tag;
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public void setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    /**
     * The (needProgressBar, showMsg) constructor leaves activity null, so this returns false even
     * when the flag is true, until setActivity is called.
     */
    public boolean canShowDialog(){
        return needProgressBar && activity!=null;
    }

    @Override
    public String toString() {
        // Leaves out path and activity.
        return "OkHttpTag{" +
                "tag=" + tag +
                ", needProgressBar=" + needProgressBar +
                ", showMsg='" + showMsg + '\'' +
                '}';
    }

    @Override
    public OkHttpTag clone() {
        OkHttpTag okHttpTag = null;
        try {
            // Shallow copy: the tag, Activity and strings are shared with the original, and only
            // reassigning a field on the copy is independent of it. Since the class implements
            // Cloneable, the catch is not reached and the copy is non-null.
            okHttpTag = (OkHttpTag) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return okHttpTag;
    }

}
