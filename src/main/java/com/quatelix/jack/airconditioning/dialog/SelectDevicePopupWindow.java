/*
 * Pops up a focusable list of devices that closes when the user touches outside it. The
 * constructor builds an adapter over the given list, with one item_select_device_lv row per entry,
 * and binds it to the list view. Callers attach a row click handler through setOnItemClickListener
 * and reach the adapter through getSelectDeviceAdapter to update the rows. The two-argument
 * constructor sizes the popup to wrap its content.
 */
package com.quatelix.jack.airconditioning.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calsalio.open.lib.model.DeviceModel;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.adapter.SelectDeviceAdapter;

import java.util.List;

public class SelectDevicePopupWindow extends PopupWindow {
    private SelectDeviceAdapter mSelectDeviceAdapter;
    private ListView mLvDevice;

    public SelectDevicePopupWindow(Context context, List<DeviceModel> deviceModels) {
        this(context,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                deviceModels);
    }

    public SelectDevicePopupWindow(Context context,int width, int height,List<DeviceModel> deviceModels) {
        super(context);

        // 设置弹出窗体可点击
        this.setWidth(width);
        this.setHeight(height);
        // Focusable together with outside-touchable lets a tap outside the popup dismiss it and
        // lets the list receive key events.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        // PopupWindow needs a background drawable to react to outside touches and back presses on
        // older Android releases. An empty BitmapDrawable gives it one without drawing anything.
        this.setBackgroundDrawable(new BitmapDrawable());

        // 设置弹出窗体的布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_select_device, null);
        this.setContentView(rootView);

        mSelectDeviceAdapter = new SelectDeviceAdapter(context, deviceModels, R.layout.item_select_device_lv);
        mLvDevice = (ListView) rootView.findViewById(R.id.lvDevice);
        mLvDevice.setAdapter(mSelectDeviceAdapter);
    }

    /**
     * Replaces any earlier listener. Clicks give the row position, which indexes the list passed
     * to the constructor.
     */
    public void setOnItemClickListener(@NonNull AdapterView.OnItemClickListener itemClickListener) {
        if (mLvDevice != null) {
            mLvDevice.setOnItemClickListener(itemClickListener);
        }
    }

    public SelectDeviceAdapter getSelectDeviceAdapter() {
        return mSelectDeviceAdapter;
    }
}
