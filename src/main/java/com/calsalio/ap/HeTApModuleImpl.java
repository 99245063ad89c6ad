/*
 * Adapts ApConnUtil to the bind framework's AP module interfaces. init builds the helper from the
 * device template and router credentials, then starts scanning. Scan callbacks are collected and
 * forwarded to the discovery listener, switchRouter starts the hotspot join, and UDP replies from
 * ModuleManager go back to the helper. init must run before startConfig, switchRouter or release,
 * since it creates apTool.
 */
package com.calsalio.ap;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.Hashtable;

public class HeTApModuleImpl implements ApModuleFactory<DeviceProductBean>, ApCallBack<DeviceProductBean>, OnDeviceRecvSsidListener<UdpDeviceDataBean>
{

    private Context context;
    protected ApConnUtil apTool;

    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;
    private DeviceProductBean device;
    private SSidInfoBean sSidInfoBean;


    public HeTApModuleImpl(Context context)
    {
        this.context = context;
    }

    /**
     * Keyed by upper-cased MAC, so repeated scan hits for one device replace the earlier entry
     * instead of adding another.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<>();

    @Override
    public void startConfig()
    {
        apTool.scan();
        if (onDiscovercallback != null)
        {
            onDiscovercallback.onStartScan();
        }
    }

    @Override
    public void stopConfig()
    {

    }

    /**
     * Registers this object as ModuleManager's SSID-receive listener so onResult gets the device
     * reply. Router credentials are set before apTool.init so the first scan can match the router,
     * and only when ssidbean is an SSidInfoBean; the method always returns false.
     */
    @Override
    public boolean init(DeviceProductBean device, IDeviceDiscover<DeviceProductBean> callback, Context context, Object ssidbean)
    {
        this.context = context;
        this.device = device;
        onDiscovercallback = callback;
        String filter = device.getRadioCastName();
        apTool = new ApConnUtil(context);
        ModuleManager.getInstance().setOnDeviceRecvSsidListener(this);
        apTool.setFilter(filter);
        apTool.setDevice(device);
        apTool.setApCallBack(this);
        if(ssidbean!=null && ssidbean instanceof SSidInfoBean)
        {
            sSidInfoBean = (SSidInfoBean) ssidbean;
            apTool.setRouterPassword(sSidInfoBean.getPass());
            apTool.setRouterSsid(sSidInfoBean.getSsid());
        }
        apTool.init();
        return false;
    }

    @Override
    public void switchRouter(IBindStatusCallback<DeviceProductBean> iBindStatusCallback, DeviceProductBean deviceProductBean)
    {
        apTool.bind(deviceProductBean.getScanResult().SSID);
    }

    @Override
    public void release()
    {
        apTool.release();
    }

    /**
     * Each call sends the whole table, not just the new device; the failure branch runs only when
     * onDiscovercallback is null, since the table is non-empty there.
     */
    private void notifyDevice()
    {
        if (discoverHashtable != null && discoverHashtable.size() > 0)
        {
            DeviceProductBean[] devices = new DeviceProductBean[discoverHashtable.size()];
            discoverHashtable.values().toArray(devices);
            if (devices.length > 0 && onDiscovercallback != null)
            {
                System.out.println("BleDevice.scanSucess:" + discoverHashtable.toString());
                onDiscovercallback.onDiscover(devices);
            } else
            {
                notifyScanFailed(new Exception("Ap devices.length <= 0 or onDiscovercallback is null"));
            }

        }
    }

    private void notifyScanFailed(Throwable throwable)
    {
        if (onDiscovercallback != null)
        {
            onDiscovercallback.onScanFailed(throwable);
        }
    }

    @Override
    public void onConnecting(MessgeModel tips)
    {

    }

    /**
     * Runs on ApConnUtil's scan thread; results without a MAC are dropped.
     */
    @Override
    public void onScanResult(DeviceProductBean scannedDevice)
    {
        if (scannedDevice != null && !TextUtils.isEmpty(scannedDevice.getDeviceMacAddr()))
        {
            discoverHashtable.put(scannedDevice.getDeviceMacAddr().toUpperCase(), scannedDevice);
            notifyDevice();
        }
    }

    @Override
    public void onFailed(String message)
    {
        Logc.e("======ApModuleImpl  onFailed " + message);
        notifyScanFailed(new Exception(message));
    }

    @Override
    public void onComplete()
    {

    }

    /**
     * Forwards the device's UDP reply; it is ignored until init has created apTool.
     */
    @Override
    public void onResult(UdpDeviceDataBean udpDeviceDataBean)
    {
        if(apTool!=null)
        {
            apTool.recv8200(udpDeviceDataBean);
        }
    }

    @Override
    public int getModuleId()
    {
        return 28;
    }

}
