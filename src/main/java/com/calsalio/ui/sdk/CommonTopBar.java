/*
 * Title bar view inflated from its own layout into itself. setTitle fills the centred text, and
 * setUpNavigateMode makes the back icon visible and wires it to close the hosting screen.
 */
package com.calsalio.ui.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.R;

/**
 * 页面标题栏：居中的标题，setUpNavigateMode 后左侧有返回键（关闭所在的 Activity）。
 */
public class CommonTopBar extends RelativeLayout {

    private final TextView titleView;
    private final ImageView backView;

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated layout to this view, which is why findViewById works
        // on the next lines.
        LayoutInflater.from(context).inflate(R.layout.common_layout_top_bar, this, true);
        titleView = (TextView) findViewById(R.id.common_top_bar_title);
        backView = (ImageView) findViewById(R.id.common_top_bar_back);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setUpNavigateMode() {
        backView.setVisibility(VISIBLE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view was built with a context that is not an Activity, the click does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }
}
