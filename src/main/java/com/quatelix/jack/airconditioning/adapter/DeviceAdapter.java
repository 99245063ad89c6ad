/*
 * Shows each device's name in a list row and forwards taps on that row's delete icon to a
 * registered callback, passing the row's DeviceModel; the host supplies the callback through
 * setDeleteDeviceCallBack.
 */
package com.quatelix.jack.airconditioning.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.open.lib.model.DeviceModel;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.AppBaseAdapter;
import com.quatelix.jack.airconditioning.base.ViewHolder;

import java.util.List;

public class DeviceAdapter extends AppBaseAdapter<DeviceModel> {

    private DeleteDeviceCallBack mDeleteDeviceCallBack;

    public DeviceAdapter(Context context, List<DeviceModel> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
    }


    @Override
    public void convert(ViewHolder holder, DeviceModel item, int position) {
        // A null item gets neither name text nor a delete listener.
        if (item != null) {
            holder.setText(R.id.tvDevice, TextUtils.isEmpty(item.getDeviceName())?"":item.getDeviceName());
            // The callback is read when the icon is tapped, not at bind time, so a callback set
            // after the rows are drawn still receives taps; with none set the tap does nothing.
            holder.getView(R.id.ivDelete).setOnClickListener(v ->{
                 if (mDeleteDeviceCallBack !=null){
                     mDeleteDeviceCallBack.delete(item);
                 }
            });
        }
    }

    public interface DeleteDeviceCallBack {
        void delete(DeviceModel model);
    }

    public void setDeleteDeviceCallBack(DeleteDeviceCallBack deleteDeviceCallBack) {
        mDeleteDeviceCallBack = deleteDeviceCallBack;
    }
}
