/*
 * Base adapter that owns the item list and the item click listener. The item count always equals
 * the list size, and subclasses create and bind the holders.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有数据列表和条目点击监听的适配器基类
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<HelperRecyclerViewHolder> {

    protected final Context mContext;
    protected final List<T> mList = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the live list, not a copy, so the caller must call a notify method after changing
     * it.
     */
    public List<T> getList() {
        return mList;
    }

    /** 用 list 的内容替换现有数据并刷新 */
    public void setListAll(List<T> list) {
        // list must not be null: addAll would throw after clear has already emptied the data.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
