/*
 * Settings row inflated from its own layout. The constructor reads the title from XML once, and
 * the setters change the visibility, text and image of the right-side views afterwards.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.R;

/**
 * 设置项：左侧标题（属性 item_title），右侧可选的文字或图片。
 */
public class ItemView extends RelativeLayout {

    private final TextView rightText;
    private final ImageView rightImage;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_layout_item_view, this, true);
        rightText = (TextView) findViewById(R.id.item_view_right_text);
        rightImage = (ImageView) findViewById(R.id.item_view_right_image);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        ((TextView) findViewById(R.id.item_view_title)).setText(a.getString(R.styleable.ItemView_item_title));
        // The TypedArray is recycled once reading is done, so the framework can reuse it.
        a.recycle();
    }

    /**
     * False uses GONE, which removes the image from the layout instead of leaving blank space.
     */
    public void setItem_showRightImage(boolean show) {
        rightImage.setVisibility(show ? VISIBLE : GONE);
    }

    public void setItem_showRightText(boolean show) {
        rightText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightDrawable(Drawable drawable) {
        rightImage.setImageDrawable(drawable);
    }
}
