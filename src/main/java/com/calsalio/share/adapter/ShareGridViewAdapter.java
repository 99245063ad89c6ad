/*
 * Fills one page of the share panel's grid. Each cell shows a CommonShareItemModel's drawable and
 * title and forwards clicks to that model's listener. The constructor copies the given list into
 * the adapter's own ArrayList, so later changes to the caller's list (for example a subList view)
 * do not reach it. A null or empty list leaves the grid with no cells.
 */
package com.calsalio.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.share.R;
import com.calsalio.share.model.CommonShareItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 分享面板适配器
 */
public class ShareGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    private List<CommonShareItemModel> items = new ArrayList<CommonShareItemModel>();

    public ShareGridViewAdapter(Context context, List<CommonShareItemModel> list) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the copied list.
     */
    public CommonShareItemModel getModel(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommonShareItemModel model = items.get(position);
        ViewHolder holder = null;
        // Inflates a cell and caches its three views in a ViewHolder only when no recycled view is
        // given. A recycled cell reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.common_share_widget_share_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.share_item_drawable);
            holder.title = (TextView) convertView.findViewById(R.id.share_item_title);
            holder.root = (LinearLayout) convertView.findViewById(R.id.share_item_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null model leaves the recycled cell showing whatever it held before.
        if (model != null) {
            holder.icon.setImageDrawable(model.getmShareDrawable());
            holder.title.setText(model.getmShareTitle());
            // The listener goes on the whole cell root, so a tap anywhere in the cell fires it.
            holder.root.setOnClickListener(model.getOnClick());
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout root;
        ImageView icon;
        TextView title;
    }
}
