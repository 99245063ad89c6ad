/*
 * Lists device names and highlights the row at mSelectPosition with a light gray background, while
 * other rows use the deviceItemBg colour. The selection starts at position 0, so the first row is
 * highlighted by default. setSelectPosition only records the new index, and the highlight moves
 * when rows are next bound.
 */
package com.quatelix.jack.airconditioning.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.calsalio.open.lib.model.DeviceModel;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.AppBaseAdapter;
import com.quatelix.jack.airconditioning.base.ViewHolder;

import java.util.List;

public class SelectDeviceAdapter extends AppBaseAdapter<DeviceModel> {

    private int mSelectPosition = 0;

    public SelectDeviceAdapter(Context context, List<DeviceModel> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, DeviceModel item, int position) {
        if (item != null) {
            // Both branches set the background because a reused row may still carry the highlight
            // from another position.
            if (position == mSelectPosition) {
                holder.getView(R.id.rlBg).setBackgroundColor(Color.LTGRAY);
            } else {
                holder.getView(R.id.rlBg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.deviceItemBg));
            }
            ((TextView) holder.getView(R.id.tvDeviceName)).setText(TextUtils.isEmpty(item.getDeviceName())?"":item.getDeviceName());
        }
    }

    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }
}
