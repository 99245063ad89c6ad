package com.calsalio.share.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One tile of the share panel: title, icon and click action. Equality is identity, so the panel
 * can remove a tile by the object it added.
 */
public class CommonShareItemModel {
    private String mShareTitle;
    private Drawable mShareDrawable;
    private View.OnClickListener onClick;

    public String getmShareTitle() {
        return mShareTitle;
    }

    public void setmShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public Drawable getmShareDrawable() {
        return mShareDrawable;
    }

    public void setmShareDrawable(Drawable mShareDrawable) {
        this.mShareDrawable = mShareDrawable;
    }

    public View.OnClickListener getOnClick() {
        return onClick;
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }
}
