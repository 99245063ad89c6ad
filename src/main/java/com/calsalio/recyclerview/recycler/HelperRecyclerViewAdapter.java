/*
 * Adapter for a single item layout. Holders are inflated from layoutResId, and each bind passes
 * the holder, position and item to HelperBindData and then sets the click handler.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 单一条目布局的适配器：子类在 HelperBindData 中把数据填进条目
 */
public abstract class HelperRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    private final int layoutResId;

    public HelperRecyclerViewAdapter(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    protected abstract void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, T item);

    @Override
    public HelperRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent supplies the item's layout params while
        // RecyclerView attaches the view itself.
        return new HelperRecyclerViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(final HelperRecyclerViewHolder holder, int position) {
        HelperBindData(holder, position, mList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound position goes stale after
                // inserts or removals. -1 means the holder no longer has a position, and the click
                // is dropped.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != -1) {
                    mOnItemClickListener.onItemClick(v, mList.get(pos), pos);
                }
            }
        });
    }
}
