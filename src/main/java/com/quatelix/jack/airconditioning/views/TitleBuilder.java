/*
 * Wraps an existing title bar layout, found by id in an activity or a view, and offers chainable
 * setters for its background, title and left and right image buttons. Each constructor looks up
 * the bar and its three children once; if the bar is absent, the children stay null and the
 * setters throw NullPointerException. Call an image setter before its click-listener setter,
 * because a listener is attached only to a button that is visible at that moment.
 */
package com.quatelix.jack.airconditioning.views;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.R;

/**
 * display组件：标题栏
 */
public class TitleBuilder {
    private View rootView;
    private TextView tvTitle;
    private ImageView ivLeft;// 左侧返回
    private ImageView ivRight;// 右侧功能

    // 获取根View、标题 、左右图片
    public View getRootView() {
        return rootView;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public TitleBuilder(Activity activity) {
        rootView = activity.findViewById(R.id.rlTitleBar);
        if (rootView != null) {
            // Children are looked up inside the bar rather than the whole activity, so matching
            // ids elsewhere are not picked up.
            tvTitle = (TextView) rootView.findViewById(R.id.tvBarTitle);
            ivLeft = (ImageView) rootView.findViewById(R.id.ivBarLeft);
            ivRight = (ImageView) rootView.findViewById(R.id.ivBarRight);
        }
    }

    public TitleBuilder(View view) {
        rootView = view.findViewById(R.id.rlTitleBar);
        if (rootView != null) {
            tvTitle = (TextView) rootView.findViewById(R.id.tvBarTitle);
            ivLeft = (ImageView) rootView.findViewById(R.id.ivBarLeft);
            ivRight = (ImageView) rootView.findViewById(R.id.ivBarRight);
        }
    }

    /**
     * 设置背景图片
     */
    public TitleBuilder setTitleBgRes(@DrawableRes int resId) {
        rootView.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置标题文字
     */
    public TitleBuilder setTitleText(String text) {
        // Null or empty text hides the title.
        tvTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tvTitle.setText(text);
        return this;
    }

    /**
     * 设置左边图片按钮
     *
     * @param resId 左边按钮，没有时，传0或负数
     */
    public TitleBuilder setLeftImage(@DrawableRes int resId) {
        // A resId of 0 or below hides the button, and with 0, setImageResource also clears any
        // image.
        ivLeft.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);

        ivLeft.setImageResource(resId);
        return this;
    }

    public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
        // Checks visibility at call time, so a listener set before setLeftImage, or on a hidden
        // button, is dropped.
        if (ivLeft.getVisibility() == View.VISIBLE) {
            ivLeft.setOnClickListener(listener);
        }

        return this;
    }

    /**
     * 设置右边图片按钮
     *
     * @param resId 右边按钮图片，没有时，传0或负数
     */
    public TitleBuilder setRightImage(@DrawableRes int resId) {
        ivRight.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);

        ivRight.setImageResource(resId);
        return this;
    }

    public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
        if (ivRight.getVisibility() == View.VISIBLE) {
            ivRight.setOnClickListener(listener);
        }

        return this;
    }

    public View build() {
        // Returns null when the bar was not found.
        return rootView;
    }
}
