/*
 * Reuses CusHeader's spinning image as a load-more footer. Both setters call the header's version
 * and return this typed as CusFooter, so chained calls keep the footer type.
 */
package com.quatelix.jack.airconditioning.views;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The load-more footer, drawn and animated like CusHeader.
 */
public class CusFooter extends CusHeader implements RefreshFooter {

    public CusFooter(Context context) {
        super(context);
    }

    @Override
    public CusFooter setSpinnerStyle(SpinnerStyle spinnerStyle) {
        super.setSpinnerStyle(spinnerStyle);
        return this;
    }

    @Override
    public CusFooter setProgressResource(@DrawableRes int resId) {
        super.setProgressResource(resId);
        return this;
    }
}
