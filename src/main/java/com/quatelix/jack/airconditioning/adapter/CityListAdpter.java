/*
 * Binds city name strings into recycler rows and marks at most one row, the one whose position
 * equals the stored index, by showing its image view while every other row hides it. The index
 * starts at -1, so no row is marked until setIndex is called.
 */
package com.quatelix.jack.airconditioning.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.quatelix.jack.airconditioning.R;

public class CityListAdpter extends HelperRecyclerViewAdapter<String> {

    private int index = -1;

    public CityListAdpter(Context context, int layoutResId) {
        super(context, layoutResId);
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int position, String item) {
        if (item != null){
            helperRecyclerViewHolder.setText(R.id.tvName, TextUtils.isEmpty(item)?"":item);
        }
        ImageView imageView = (ImageView) helperRecyclerViewHolder.getView(R.id.image);
        // Visibility is set in both branches because rows are reused, so a mark left from another
        // position must be cleared.
        if (index == position) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    public int getIndex() {
        return index;
    }

    /**
     * Only stores the value; rows show the new mark the next time they are bound.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
