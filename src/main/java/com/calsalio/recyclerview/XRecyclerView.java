/*
 * A RecyclerView that adds only the two switch setters. Neither stores its argument, so passing
 * true or false changes nothing about how the list shows.
 */
package com.calsalio.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表控件。本 SDK 的列表都是一次给全的本地数据，没有下拉刷新头和上拉加载尾，
 * 所以两个开关只接受调用方“关闭”的设置，列表按普通 RecyclerView 显示。
 */
public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadingMoreEnabled(boolean enabled) {
    }
}
