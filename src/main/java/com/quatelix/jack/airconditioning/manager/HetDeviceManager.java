/*
 * Keeps the bound-device list and the currently selected device in one shared instance.
 * loadBindDevices asks HetDeviceListApi for the bound list. On a zero code with a non-empty body,
 * the JSON is parsed into DeviceModel objects and copied into mDevices by addDevices.
 * checkDeviceStatus then reconciles the selection, and only after that is the registered
 * OnRefreshDevices told onSuccess. The per-call OnDeviceListener hears about completion with a
 * null list in both callback paths, while other code reads the results through getDevices,
 * getSelectedDevice and selectIndex.
 */
package com.quatelix.jack.airconditioning.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calsalio.open.lib.api.HetDeviceListApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.DeviceModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HetDeviceManager {

    private static final String TAG = HetDeviceManager.class.getSimpleName();
    /**
     * The live list returned by getDevices. Its contents are replaced wholesale on each successful
     * load.
     */
    private ArrayList<DeviceModel> mDevices = new ArrayList<>();
    /**
     * After each successful load this points at an element of mDevices, or is null when the list
     * is empty.
     */
    private DeviceModel mSelectedDevice;

    private HetDeviceManager() {

    }

    public static HetDeviceManager getInstance() {
        return HetDeviceManager.DeviceHelper.hetDeviceManager;
    }

    /**
     * 获取绑定设备列表
     */
    public void loadBindDevices(final OnDeviceListener onDeviceListener) {

        HetDeviceListApi.getInstance().getBindList(new IHetCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                Log.d(TAG, String.valueOf(msg));
                if (onDeviceListener != null) {
                    // Fires before the response is checked or parsed, and always passes null, so
                    // listeners learn only that the request returned. Reading getDevices inside
                    // this callback still shows the previous list.
                    onDeviceListener.onDevicelist(null);
                }
                // A nonzero code or an empty body ends here, with the list unchanged and no
                // OnRefreshDevices call.
                if (code == 0) {
                    if (!TextUtils.isEmpty(msg)) {
                        Gson mGson = new Gson();
                        Type type = new TypeToken<ArrayList<DeviceModel>>() {
                        }.getType();
                        List<DeviceModel> deviceModels = null;
                        try {
                            deviceModels = mGson.fromJson(msg, type);
                            // Gson returns null for the JSON literal null. Returning early keeps
                            // the old list and selection, and the refresh listener is not called.
                            if (null == deviceModels) {
                                return;
                            }
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                            Log.e(TAG, ex.getMessage());
                            return;
                        }

                        // Order matters here. The list must be replaced before checkDeviceStatus,
                        // which looks up the selection in it, and both must finish before the
                        // refresh listener reads the state.
                        addDevices(deviceModels);
                        checkDeviceStatus();
                        if (mOnRefreshDevices != null) {
                            mOnRefreshDevices.onSuccess(code, msg);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(TAG, String.valueOf(s));
                // On failure, the refresh listener is told first and the per-call listener second,
                // the reverse of the order used on success.
                if (mOnRefreshDevices != null) {
                    mOnRefreshDevices.onFailed(code, s);
                }
                if (onDeviceListener != null) {
                    onDeviceListener.onDevicelist(null);
                }
            }
        });
    }

    private void checkDeviceStatus() {
        // Example: the selection has id "B" and the reloaded list is [A, C]. No id matches, so A
        // becomes selected. If the list is [B2, C] and B2 has id "B", then B2 replaces the old
        // selection object.
        if (mDevices.isEmpty()) {
            //列表为空，选中设为null
            setSelectedDevice(null);
        } else if (mSelectedDevice == null) {
            //默认选中第一个设备
            setSelectedDevice(mDevices.get(0));
        } else {
            DeviceModel deviceBean = getRealSelectDevice(mSelectedDevice);
            setSelectedDevice(deviceBean == null ? mDevices.get(0) : deviceBean);
        }
    }

    /**
     * Matches by device id rather than by object, because reloading builds new DeviceModel
     * instances. On a match it returns the list element, so the selection is the reloaded object.
     */
    private DeviceModel getRealSelectDevice(DeviceModel selectedDevice) {
        DeviceModel deviceBean = null;
        if (selectedDevice == null) {
            deviceBean = null;
        } else {
            if (mDevices.size() != 0) {
                for (int i = 0; i < mDevices.size(); i++) {
                    // TextUtils.equals treats two null ids as equal, so a device without an id
                    // matches another device without one.
                    if (TextUtils.equals(mDevices.get(i).getDeviceId(), selectedDevice.getDeviceId())) {
                        return mDevices.get(i);
                    }
                }
                deviceBean = null;
            } else {
                deviceBean = null;
            }
        }
        return deviceBean;
    }

    public interface OnRefreshDevices {
        void onSuccess(int code, String s);

        void onFailed(int code, String s);
    }

    /**
     * Only one refresh listener is held. Setting a new one drops the previous one, and
     * removeOnRefreshDevices clears it so that later loads notify nobody.
     */
    private OnRefreshDevices mOnRefreshDevices;

    public void setOnRefreshDevices(OnRefreshDevices onRefreshDevices) {
        this.mOnRefreshDevices = onRefreshDevices;
    }

    public void removeOnRefreshDevices() {
        mOnRefreshDevices = null;
    }

    /**
     * Returns 0 for the first element and also when there is no list or no selection, so a 0 does
     * not prove that a device exists. indexOf relies on DeviceModel equality, and a selection that
     * is not in the list falls back to 0.
     */
    public int selectIndex() {
        if (mDevices.isEmpty() || mSelectedDevice == null) {
            return 0;
        }
        int index = mDevices.indexOf(mSelectedDevice);
        if (index < 0) {
            index = 0;
        }
        if (index + 1 > mDevices.size()) {
            index = mDevices.size() - 1;
        }
        return index;
    }

    public ArrayList<DeviceModel> getDevices() {
        return mDevices;
    }

    /**
     * Copies into the existing list instead of replacing it, so references obtained from
     * getDevices stay current. Passing that same list would leave it empty, because clear runs
     * before addAll.
     */
    public void addDevices(List<DeviceModel> mDevices) {
        this.mDevices.clear();
        this.mDevices.addAll(mDevices);
    }

    public DeviceModel getSelectedDevice() {
        return mSelectedDevice;
    }

    /**
     * No check is made that the device belongs to mDevices. The next successful load re-resolves
     * it by id in checkDeviceStatus.
     */
    public void setSelectedDevice(DeviceModel mSelectedDevice) {
        this.mSelectedDevice = mSelectedDevice;
    }


    public interface OnDeviceListener {
        void onDevicelist(List<DeviceModel> deviceModelList);
    }

    static class DeviceHelper {
        static HetDeviceManager hetDeviceManager = new HetDeviceManager();
    }

}
