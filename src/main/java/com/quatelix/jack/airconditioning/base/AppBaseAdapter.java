package com.quatelix.jack.airconditioning.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list the caller owns: every row uses one layout, and subclasses fill a
 * row in convert. After changing the list the caller calls notifyDataSetChanged.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final List<T> mList;
    private final int mItemLayoutId;

    public AppBaseAdapter(Context context, List<T> list, int itemLayoutId) {
        mContext = context;
        mList = list;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Fills one row.
     */
    public abstract void convert(ViewHolder holder, T item, int position);
}
