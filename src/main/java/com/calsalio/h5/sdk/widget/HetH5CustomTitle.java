/*
 * A title bar lays out its own layout in three slots (left, center, right), each a LinearLayout
 * holding text and icon views. Each slot setter chooses which of the slot's views are visible,
 * fills the text (null becomes empty) or sets the icon as a background drawable, and puts the
 * click listener on the slot's container rather than on the inner view. A null listener therefore
 * keeps any listener attached earlier. Plain text setters and getters change or read text without
 * touching visibility. An extra icon has its own container, and two color setters cover the bar
 * and its inner content area.
 */
package com.calsalio.h5.sdk.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.h5.base.sdk.R;

/**
 * 自定义标题栏（支持左，中，右自定义icon标题，支持左，中，右图标自定义点击事件）
 */

public class HetH5CustomTitle extends RelativeLayout {

    private Context context;

    private View rootView;

    private TextView leftTv;
    private TextView titleTv;
    private TextView rightTv;
    private TextView rightLeftTv;

    private ImageView leftIv;
    private ImageView rightIv;
    private ImageView centerLeftIv;
    private ImageView centerRightIv;

    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    private LinearLayout rightIvLayout;
    /** 图标 */
    private ImageView iconIv;

    /**内容区域*/
    private RelativeLayout contentLayout;

    public HetH5CustomTitle(Context context) {
        this(context, null);
    }

    public HetH5CustomTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors all end here, and initView runs after super, so the view fields are
     * filled before any setter is called.
     */
    public HetH5CustomTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this view and returns
        // this, so rootView is the title bar itself.
        rootView = (LayoutInflater.from(context)).inflate(R.layout.activity_het_h5_base_custom_title, this);

        leftTv = (TextView) rootView.findViewById(R.id.tv_left);
        titleTv = (TextView) rootView.findViewById(R.id.tv_center);
        rightLeftTv = (TextView) rootView.findViewById(R.id.tv_right_left);
        rightTv = (TextView) rootView.findViewById(R.id.tv_right);
        leftIv = (ImageView) rootView.findViewById(R.id.iv_left);
        centerLeftIv = (ImageView) rootView.findViewById(R.id.iv_center_left);
        centerRightIv = (ImageView) rootView.findViewById(R.id.iv_center_right);
        rightIv = (ImageView) rootView.findViewById(R.id.iv_right);
        leftLayout = (LinearLayout) rootView.findViewById(R.id.layout_left);
        centerLayout = (LinearLayout) rootView.findViewById(R.id.layout_center);
        rightLayout = (LinearLayout) rootView.findViewById(R.id.layout_right);

        iconIv = (ImageView) rootView.findViewById(R.id.img_icon);
        rightIvLayout = (LinearLayout) rootView.findViewById(R.id.right_iv_layout);
        contentLayout= (RelativeLayout) rootView.findViewById(R.id.content_rlyt);
    }

    public void setLeftIcon(int leftIconRes, OnClickListener onClickListener) {
        // The icon is set as a background, so it fills the view's bounds.
        leftIv.setBackgroundResource( leftIconRes);
        leftTv.setVisibility(View.GONE);
        leftIv.setVisibility(View.VISIBLE);

        // With a null listener, whatever listener leftLayout already had stays in place.
        if (onClickListener != null) {
            leftLayout.setOnClickListener(onClickListener);
        }

    }

    /**
     * Shows both the text and the icon, where setLeftIcon and setLeftTextAction each hide one of
     * them.
     */
    public void setLeftTextWithIcon(String leftTextStr, int leftIconRes, OnClickListener onClickListener) {
        if(leftTextStr == null) leftTextStr = "";
        leftTv.setText(leftTextStr);
        leftTv.setVisibility(View.VISIBLE);

        leftIv.setVisibility(View.VISIBLE);
        leftIv.setBackgroundResource( leftIconRes);

        if (onClickListener != null) {
            leftLayout.setOnClickListener(onClickListener);
        }
    }

    public void setLeftTextWithImageUri(String leftTextStr, String imageUri, OnClickListener onClickListener){
        if(leftTextStr == null) leftTextStr = "";
        leftTv.setText(leftTextStr);
        leftTv.setVisibility(View.VISIBLE);
        leftIv.setVisibility(View.VISIBLE);
        Uri mUri = Uri.parse(imageUri);
        // This sets the image content, not the background, so a background icon set by another
        // left setter stays behind it.
        leftIv.setImageURI(mUri);
        if (onClickListener != null) {
            leftLayout.setOnClickListener(onClickListener);
        }
    }

    public void setLeftTextAction(String leftTextStr, OnClickListener onClickListener) {
        if(leftTextStr == null) leftTextStr = "";

        leftIv.setVisibility(View.GONE);
        leftTv.setVisibility(View.VISIBLE);
        leftTv.setText(leftTextStr);

        if (onClickListener != null) {
            leftLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Hides both center icons, so a title set here replaces an earlier title-with-icon layout.
     */
    public void setTitle(String titleStr) {
        if(titleStr == null) titleStr = "";

        centerLeftIv.setVisibility(View.GONE);
        centerRightIv.setVisibility(View.GONE);

        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(titleStr);
    }

    public void setTitleStyle(float dimension, int colorRes) {
        titleTv.setTextSize(dimension);
        // The second value goes directly to setTextColor as a packed ARGB color, e.g. 0xFF000000
        // for black; setTextSize reads the first value in sp.
        titleTv.setTextColor(colorRes);
    }

    /**
     * Passes a null listener, so any listener already on the center layout is kept.
     */
    public void setTilte(String titleStr) {
        setTitleWithClick(titleStr, null);
    }

    public void setTitleWithClick(String titleStr, OnClickListener onClickListener) {
        if(titleStr == null) titleStr = "";

        setTitle(titleStr);

        if (onClickListener != null) {
            centerLayout.setOnClickListener(onClickListener);
        }
    }
    /**
     * Shows the right center icon and hides the left one; setTitleWithLeftIcon does the reverse.
     */
    public void setTitleWithRightIcon(String titleStr, int iconRes, OnClickListener onClickListener) {
        if(titleStr == null) titleStr = "";

        centerLeftIv.setVisibility(View.GONE);
        centerRightIv.setVisibility(View.VISIBLE);

        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(titleStr);
        centerRightIv.setBackgroundResource( iconRes);

        if (onClickListener != null) {
            centerLayout.setOnClickListener(onClickListener);
        }
    }
    public void setTitleWithLeftIcon(String titleStr, int iconRes, OnClickListener onClickListener) {
        if(titleStr == null) titleStr = "";

        centerLeftIv.setVisibility(View.VISIBLE);
        centerRightIv.setVisibility(View.GONE);

        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(titleStr);
        centerLeftIv.setBackgroundResource( iconRes);

        if (onClickListener != null) {
            centerLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Text only: the right icon and the right-left text are hidden.
     */
    public void setRightTextWithClick(String rightTextStr, OnClickListener onClickListener) {
        if(rightTextStr == null) rightTextStr = "";

        rightIv.setVisibility(View.GONE);
        rightLeftTv.setVisibility(View.GONE);

        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(rightTextStr);

        if (onClickListener != null) {
            rightLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置右角图标
     * @param rightIconRes 图标
     * @param onClickListener 设置监听
     */
    public void setRightIcon(int rightIconRes, OnClickListener onClickListener) {

        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);

        rightIv.setBackgroundResource( rightIconRes);

        if (onClickListener != null) {
            rightLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Icon plus the right-left text, with rightTv hidden; setRightTextWithIcon below pairs the
     * icon with rightTv instead.
     */
    public void setRightLeftTextWithIcon(String rightTextStr, int rightIconRes, OnClickListener onClickListener) {
        if(rightTextStr == null) rightTextStr = "";

        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.GONE);

        rightIv.setBackgroundResource( rightIconRes);
        rightLeftTv.setText(rightTextStr);

        if (onClickListener != null) {
            rightLayout.setOnClickListener(onClickListener);
        }
    }

    public void setRightTextWithIcon(String rightTextStr, int rightIconRes, OnClickListener onClickListener) {
        if(rightTextStr == null) rightTextStr = "";

        rightIv.setVisibility(VISIBLE);
        rightLeftTv.setVisibility(GONE);
        rightTv.setVisibility(VISIBLE);

        rightIv.setBackgroundResource( rightIconRes);
        rightTv.setText(rightTextStr);

        if (onClickListener != null) {
            rightLayout.setOnClickListener(onClickListener);
        }
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getRightLeftTv() {
        return rightLeftTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    /**
     * Returns the text even if the view is currently hidden.
     */
    public String getRightLeftText(){
        return rightLeftTv.getText().toString();
    }

    /**
     * Null is ignored; visibility is unchanged, so the text stays hidden unless a right setter has
     * shown the view.
     */
    public void setRightLeftText(String rightLeftText){
        if(rightLeftText != null)
            rightLeftTv.setText(rightLeftText);
    }

    public String getRightText(){
        return rightTv.getText().toString();
    }

    public void setRightText(String rightText) {
        if (rightText != null)
            rightTv.setText(rightText);
    }


    public void setLeftText(String text){
        if(text != null){
            leftTv.setText(text);
        }
    }

    public String getTitle() {
        return titleTv.getText().toString();
    }

    public String getLeftText() {
        return leftTv.getText().toString();
    }

    /**
     * The listener goes on rightIvLayout, so the whole container reacts to clicks, not only the
     * icon.
     */
    public void setIconWithClick(int backgroundResource, OnClickListener clickListener) {
        iconIv.setBackgroundResource( backgroundResource);
        iconIv.setVisibility(VISIBLE);
        if(clickListener != null) {
            rightIvLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置内容背景
     * @param colorRes
     */
    public void setContentBg(int colorRes){
        // The value is read as a color, not a resource id.
        contentLayout.setBackgroundColor(colorRes);
    }

    /**
     * 设置背景和内容背景
     * @param colorRes
     */
    public void setBackgroundContentColor(int colorRes){
        // Colors the bar itself and its inner content layout with the same value.
        setBackgroundColor(colorRes);
        setContentBg(colorRes);
    }

}
