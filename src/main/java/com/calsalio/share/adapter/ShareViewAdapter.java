/*
 * Splits the share items into pages of eight and builds, for each page, a view holding a
 * four-column GridView backed by a ShareGridViewAdapter over that page's slice. Every page view
 * built by getView is remembered by index in views. getPageView returns the remembered view, or
 * builds a new one if none is stored yet.
 */
package com.calsalio.share.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.calsalio.share.R;
import com.calsalio.share.model.CommonShareItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 分享面板的分页适配器，每页显示一个分享项网格
 */
public class ShareViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    /**
     * Eight items per page with four columns gives two rows on a full page.
     */
    private final int pageSize = 8;

    private List<CommonShareItemModel> items;
    private List<View> views = new ArrayList<View>();
    private float density;
    private WindowManager windowManager;

    public ShareViewAdapter(Context context, List<CommonShareItemModel> list) {
        super();
        items = new ArrayList<CommonShareItemModel>();
        this.context = context;
        initDensity();
        inflater = LayoutInflater.from(context);
        views.clear();
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the screen density from the default display's metrics through the window service.
     */
    private void initDensity() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
    }

    public View getPageView(int index) {
        // Falls back to getView with no parent, which also stores the new view at this index.
        return index < views.size() && views.get(index) != null ? views.get(index) : getView(index, null, null);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            int size = items.size();
            // Rounds up. For example, 16 items give 2 pages, 10 items give 10/8 + 1 = 2 pages, and
            // 0 items give 0 pages.
            if (size % pageSize == 0) {
                count = size / pageSize;
            } else {
                count = size / pageSize + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getPageView(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh page and replaces the view stored
        // at this position.
        View view = inflater.inflate(R.layout.common_share_widget_gridview, null);
        GridView gridView = (GridView) view.findViewById(R.id.share_item_gridView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(4);
        // Pads the cache with nulls so that set(position) stays in range. For example, building
        // page 2 first leaves views as [null, null, view].
        while (views.size() <= position) {
            views.add(null);
        }
        views.set(position, view);

        ShareGridViewAdapter adapter;
        // Only the last page can be partial. With 10 items, page 1 takes subList(8, 10), which is
        // two items. Earlier pages take exactly eight, for example subList(0, 8).
        if (position == getCount() - 1) {
            // 最后一页
            adapter = new ShareGridViewAdapter(context, items.subList(position * pageSize, items.size()));
        } else {
            adapter = new ShareGridViewAdapter(context, items.subList(position * pageSize, (position + 1) * pageSize));

        }
        gridView.setAdapter(adapter);

        return view;
    }

}
