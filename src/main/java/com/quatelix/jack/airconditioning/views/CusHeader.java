/*
 * Supplies a RefreshHeader view for the SmartRefresh layout: a FrameLayout holding a 24 dp image,
 * centred in at least 60 dp of height. The layout calls getView and getSpinnerStyle to place the
 * header and passes its colours to setPrimaryColors. It brackets each refresh with
 * onStartAnimator, which starts the image spinning, and onFinish, which stops it.
 */
package com.quatelix.jack.airconditioning.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The app's pull-to-refresh header, a progress image that spins while the refresh runs.
 * The layout's primary colours give its background and the image's tint.
 */
public class CusHeader extends FrameLayout implements RefreshHeader {
    private final ImageView mProgressView;
    /**
     * Translate unless setSpinnerStyle changes it; the layout reads it through getSpinnerStyle.
     */
    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public CusHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (24 * density);
        mProgressView = new ImageView(context);
        addView(mProgressView, new LayoutParams(size, size, Gravity.CENTER));
        setMinimumHeight((int) (60 * density));
    }

    public CusHeader setSpinnerStyle(SpinnerStyle spinnerStyle) {
        mSpinnerStyle = spinnerStyle;
        return this;
    }

    public CusHeader setProgressResource(@DrawableRes int resId) {
        mProgressView.setImageResource(resId);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // colors[0] is read without a length check, so at least one colour must be passed. A
        // second colour, when given, tints the image.
        setBackgroundColor(colors[0]);
        if (colors.length > 1) {
            mProgressView.setColorFilter(colors[1]);
        }
    }

    @Override
    public void onStartAnimator() {
        // One full turn about the image's centre every 800 ms, linear and repeating with no end,
        // so the image spins at a steady speed until onFinish clears the animation.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        mProgressView.startAnimation(rotate);
    }

    @Override
    public void onFinish() {
        mProgressView.clearAnimation();
    }
}
