/*
 * Renders sleep-schedule rows from SleepBean items, each showing an interval, temperature, fan and
 * mode. Taps on the temperature, fan or mode text become OnSettingListener calls that carry the
 * row position. Because only the position is passed, the listener must look up the item itself and
 * apply any change.
 */
package com.quatelix.jack.airconditioning.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.AppBaseAdapter;
import com.quatelix.jack.airconditioning.base.ViewHolder;
import com.quatelix.jack.airconditioning.bean.SleepBean;

import java.util.List;

public class SleepAdapter extends AppBaseAdapter<SleepBean> {

    private OnSettingListener mOnSettingListener;

    public SleepAdapter(Context context, List<SleepBean> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, SleepBean item, int position) {
        // Empty fields fall back to display defaults: interval 00:00, temperature 17 formatted
        // through cus_celsius, a blank fan and mode Auto. These defaults only change the shown
        // text, not the bean.
        if (item != null) {
            ((TextView) holder.getView(R.id.tvInternal)).setText(TextUtils.isEmpty(item.getInternal()) ? "00:00" : item.getInternal());
            ((TextView) holder.getView(R.id.tvTemp)).setText(TextUtils.isEmpty(item.getTemp()) ? mContext.getString(R.string.cus_celsius, "17") : mContext.getString(R.string.cus_celsius, item.getTemp()));
            // Each listener reads mOnSettingListener at tap time and reports the position captured
            // when the row was bound; with no listener set the tap is ignored.
            holder.getView(R.id.tvTemp).setOnClickListener(v -> {
                if (mOnSettingListener != null) {
                    mOnSettingListener.setTemp(position);
                }
            });
            ((TextView) holder.getView(R.id.tvFan)).setText(TextUtils.isEmpty(item.getFan()) ? "" : item.getFan());
            holder.getView(R.id.tvFan).setOnClickListener(v -> {
                if (mOnSettingListener != null) {
                    mOnSettingListener.setFan(position);
                }
            });
            ((TextView) holder.getView(R.id.tvMode)).setText(TextUtils.isEmpty(item.getMode()) ? "Auto" : item.getMode());
            holder.getView(R.id.tvMode).setOnClickListener(v -> {
                if (mOnSettingListener != null) {
                    mOnSettingListener.setMode(position);
                }
            });
        }
    }

    /**
     * Callbacks fired by taps on a row's temperature, fan and mode views; each receives that row's
     * adapter position.
     */
    public interface OnSettingListener {
        void setTemp(int position);

        void setFan(int position);

        void setMode(int position);
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        mOnSettingListener = onSettingListener;
    }
}
