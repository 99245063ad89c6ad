/*
 * Drives an access-point binding flow over Android Wi-Fi. It scans for networks whose SSID
 * contains a filter string and reports each one as a cloned device through the callback. It then
 * joins the device's hotspot, repeatedly sends the router SSID and password to the device over
 * UDP, and returns to the router once the device replies. A broadcast receiver links these steps
 * by reacting to Wi-Fi connection changes, and bindStep gates scanning so no scan starts while the
 * phone is on the hotspot. Call the setters and init first, then bind, and release at the end.
 */
package com.calsalio.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiUtils;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.Utils.IpUtils;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.ArrayList;
import java.util.List;

public class ApConnUtil
{
    private Context context;;
    /**
     * SSID substring matched case-insensitively during scans; setting it to null makes every named
     * network match.
     */
    private String filter = "het";
    private WifiUtils mWifiUtils;
    private ApCallBack<DeviceProductBean> apCallBack;
    private WifiReceiver receiverWifi = new WifiReceiver();
    private boolean wifiReceiverRegistered = false;
    /**
     * Latest scan results, written by the scan thread and read by connectWiFi when it adds a
     * configuration for a password network.
     */
    private List<ScanResult> list = new ArrayList<ScanResult>();
    private String mRouterSsid;
    private String mRouterPassword;
    private Thread connThread = null;
    private DeviceProductBean device;
    private ScanResult mRouterScanResult;
    /**
     * Last filter-matching scan result; connectWiFi passes it to isConnectNoPass for open networks
     * that have no saved configuration.
     */
    private ScanResult mDeviceApScanResult;
    /**
     * SSID of the hotspot being joined; bind sets it, and the receiver clears it on connection so
     * the hotspot branch cannot fire twice.
     */
    private String mDeviceApWiFi;
    /**
     * 0 while scanning or on the router, 1 after bind; scan does nothing while it is above 0.
     */
    private int bindStep = 0;
    /**
     * Thread that repeats the credential packet; recv8200 or release stops it.
     */
    private Thread thread0100 =null;

    public ApConnUtil(Context context)
    {
        this.context = context;
    }

    /**
     * Must run before scan, connect or bind, since it creates mWifiUtils; it also registers the
     * receiver, which calls scan on every broadcast.
     */
    public void init()
    {
        bindStep = 0;
        mWifiUtils = new WifiUtils(context);
        registerWifiListener(context);

        scan();
    }

    public void setDevice(DeviceProductBean device)
    {
        this.device = device;
    }

    private void registerWifiListener(Context context)
    {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentfilter.addAction("android.net.conn.WIFI_STATE_CHANGED");
        intentfilter.addAction("android.net.conn.STATE_CHANGE");
        intentfilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentfilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentfilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        // wifiReceiverRegistered lets unregisterWifiListener skip a second unregister, which
        // Android rejects with IllegalArgumentException.
        context.registerReceiver(receiverWifi, intentfilter);
        wifiReceiverRegistered = true;
    }

    private void unregisterWifiListener(Context context)
    {

        if (receiverWifi != null && context != null && wifiReceiverRegistered)
        {
            context.unregisterReceiver(receiverWifi);
            wifiReceiverRegistered = false;
        }
    }

    public class WifiReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any listed broadcast, including scan-results-available, starts another scan while
            // bindStep is 0, so scanning keeps repeating for as long as the receiver stays
            // registered.
            scan();
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
            {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.CONNECTED))
                {
                    String currwifi = WifiUtils.getSSid(ApConnUtil.this.context);
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "======当前连接WiFi:" + currwifi+" 目标WIFI:"+mDeviceApWiFi);
                    // Hotspot branch, taken only while a hotspot target is pending; otherwise the
                    // router branch below is checked.
                    if (!TextUtils.isEmpty(mDeviceApWiFi) && !TextUtils.isEmpty(currwifi)) //连接热点
                    {
                        if (mDeviceApWiFi.equalsIgnoreCase(currwifi))
                        {
                            Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "======成功连接热点 " + mDeviceApWiFi);
                            // Clearing the target and unregistering stop later broadcasts from
                            // repeating this step; the connect retry loop ends, and the credential
                            // sender starts 3000 ms later on the thread that runs onReceive.
                            mDeviceApWiFi = null;
                            ApConnUtil.this.unregisterWifiListener(ApConnUtil.this.context);
                            connThread.interrupt();
                            connThread = null;
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    do8100Command();
                                }
                            }, 3000);
                        }

                    } else if (!TextUtils.isEmpty(mRouterSsid) && !TextUtils.isEmpty(currwifi)) //连接路由器
                    {
                        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu======成功切换到路由器了 " + mRouterSsid);
                        if (mRouterSsid.equalsIgnoreCase(currwifi))
                        {
                            // On reaching the router while bindStep is 0, the pending connect
                            // retry loop is stopped.
                            if(bindStep==0 && connThread!=null)
                            {
                                connThread.interrupt();
                                connThread = null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the receiver and both worker threads; the receiver may already be gone after a hotspot
     * connection, which the flag check handles.
     */
    public void release()
    {
        unregisterWifiListener(context);
        if (connThread != null)
        {
            connThread.interrupt();
        }
        interupt0100thread();
    }

    private void interupt0100thread() {
        if(thread0100!=null)
        {
            thread0100.interrupt();
            thread0100 = null;
        }
    }

    /**
     * Called when the device answers the credential packet: it copies the reported MAC onto
     * ModuleManager's current device, stops the sender and reconnects to the router.
     */
    public void recv8200(UdpDeviceDataBean udpDeviceDataBean)
    {
        if (udpDeviceDataBean != null && !TextUtils.isEmpty(udpDeviceDataBean.getDeviceMac()) && ModuleManager.getInstance().getCurrentDevice() != null)
        {
            ModuleManager.getInstance().getCurrentDevice().setDeviceMacAddr(udpDeviceDataBean.getDeviceMac());
        }
        interupt0100thread();
        backMainSSID();
    }

    public void scan()
    {
        if(bindStep<=0) {
            Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"==== start scan...");
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Results are read after a fixed 3000 ms wait rather than on the scan
                    // broadcast; an interrupt only cuts the wait short.
                    mWifiUtils.WifiOpen();
                    mWifiUtils.WifiStartScan();
                    try
                    {
                        Thread.sleep(3000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    list = mWifiUtils.getScanResults();
                    mWifiUtils.getConfiguration();
                    if (list != null)
                    {
                        int length = list.size();
                        // Walks backwards; every matching result is reported, and the one at the
                        // lowest index is left in mRouterScanResult and mDeviceApScanResult.
                        for (int i = length - 1; i >= 0; i--)
                        {
                            ScanResult result = list.get(i);
                            if (result == null || TextUtils.isEmpty(result.SSID))
                            {
                                continue;
                            }
                            if(!TextUtils.isEmpty(mRouterSsid) && mRouterSsid.equalsIgnoreCase(result.SSID))
                            {
                                mRouterScanResult = result;
                            }
                            String ssidConnect = result.SSID;
                            if (filter == null || ssidConnect.toUpperCase().contains(filter.toUpperCase()))
                            {
                                mDeviceApScanResult = result;
                                if (apCallBack != null && device != null)
                                {
                                    // Each report is a clone of the template device with the scan
                                    // result attached; its MAC is the BSSID without colons, so
                                    // "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", and the same
                                    // value is used as product code.
                                    DeviceProductBean nDevice = device.clone();
                                    nDevice.setScanResult(result);
                                    nDevice.setDeviceMacAddr(result.BSSID.replaceAll(":", ""));
                                    nDevice.setProductName(result.SSID);
                                    nDevice.setProductCode(nDevice.getDeviceMacAddr());
                                    apCallBack.onScanResult(nDevice);
                                }
                            }

                        }

                    }


                }
            }).start();
        }
    }

    /**
     * Resets bindStep to 0 so scanning can resume; the router password goes through connectWiFi's
     * password branch unless it is empty.
     */
    private void backMainSSID()
    {
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "======切换回路由器 " + mRouterSsid);
        connect(mRouterSsid,mRouterPassword);
        bindStep = 0;
    }

    //开始绑定
    public void bind(String ssid)
    {
        // Hotspots are joined with an empty password, so connectWiFi uses a saved configuration or
        // the open-network check; bindStep 1 then blocks scans until backMainSSID.
        mDeviceApWiFi = ssid;
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "======开始连接设备热点 " + ssid);
        connect(ssid,"");
        bindStep = 1;
    }

    public void connect(final String ssid,final String password)
    {
        if(!TextUtils.isEmpty(ssid))
        {
            // Only one retry loop runs at a time, because the previous one is interrupted before a
            // new one starts; an empty SSID does nothing.
            if (connThread != null)
            {
                connThread.interrupt();
            }
            connThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Retries every 5000 ms until connectWiFi returns true; an interrupt ends
                        // the loop at its next sleep.
                        while(true)
                        {
                            if(connectWiFi(ssid,password)==false)
                            {
                                Thread.sleep(5000);
                            }else
                            {
                                break;
                            }
                        }
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            connThread.setName("connectWiFi");
            connThread.start();
        }

    }

    /**
     * Returns true only on the password branch once a configuration id exists, whether or not
     * ConnectWifi then succeeds. The empty-password branch always returns false, so connect keeps
     * retrying a hotspot or open network until the receiver or release interrupts it.
     */
    private boolean connectWiFi(String ssid,String password)
    {
        boolean ret =false;

        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "====当前WIFI信息,SSID:" + ssid);
        // Saved Android configurations hold SSIDs in double quotes, so abc is looked up as "abc"
        // with quotes; -1 means no saved entry.
        int wifiItemId = mWifiUtils.IsConfiguration("\"" + ssid + "\"");
        if(TextUtils.isEmpty(password))
        {
            if (wifiItemId != -1)
            {
                if (mWifiUtils.ConnectWifi(wifiItemId))
                {
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=====正在连接指定WIFI:" + ssid);
                } else
                {
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=====else 正在连接指定WIFI失败...:" + ssid);
                }
            } else
            {
                // With no saved entry, the check uses the last filter-matching scan result, not
                // the ssid argument.
                if(mWifiUtils.isConnectNoPass(mDeviceApScanResult))
                {
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=====经判断,已经连接WIFI:" + ssid);
                }else
                {
                    Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=====else 正在连接指定WIFI失..wifiItemId.:" + ssid);
                }

            }
        }else
        {

           if(!TextUtils.isEmpty(password))
           {
               int networkId = mWifiUtils.AddWifiConfig(list, ssid, password);
               // -1 means the configuration could not be added; connect then retries after 5000
               // ms.
               if (networkId == -1)
               {
                   Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "====有密码WIFI连接失败:" + ssid);
                   return ret;
               }
               mWifiUtils.getConfiguration();
               if (mWifiUtils.ConnectWifi(networkId))
               {
                   Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "====正在连接有密码WIFI:" + ssid);
               }
           }else
           {
               Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "====WIFI密码不能为空:" + ssid);
           }
            ret = true;
        }

        return ret;
    }

    public void setRouterSsid(String routerSsid)
    {
        this.mRouterSsid = routerSsid;
    }

    public void setRouterPassword(String routerPassword)
    {
        this.mRouterPassword = routerPassword;
    }

    public void setApCallBack(ApCallBack<DeviceProductBean> apCallBack)
    {
        this.apCallBack = apCallBack;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    /**
     * Builds the body once and sends it to the address from IpUtils.pieceIP every 2000 ms;
     * InterruptedException from the sleep is the only way out of the loop.
     */
    private void do8100Command()
    {
        final String ip = IpUtils.pieceIP(context, (byte) 0x01);
        Logc.i(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "######## ip" + ip );
        final byte[] body = package0100Data();

        thread0100 = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                    while(true)
                    {
                        try
                        {
                            ModuleManager.getInstance().send8100(ip, body);
                            Thread.sleep(2000);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                            break;
                        }
                    }
            }
        });
        thread0100.setName("do0100Command");
        thread0100.start();
    }

    // Body layout: [ssid length][password length][ssid bytes][password bytes]
    private byte[] package0100Data()
    {
        // Needs a non-null mRouterSsid; a null password gives length 0 and no password bytes. Each
        // length fills one byte, so the cast keeps only its low 8 bits. For SSID "abc" and
        // password "12345" the body is 10 bytes: 3, 5, then the SSID and password bytes in the
        // platform default charset.
        byte[] ssidBytes = mRouterSsid.getBytes();
        byte[] passBytes = mRouterPassword != null ? mRouterPassword.getBytes() : null;
        int ssidlen = 0;
        ssidlen = ssidBytes.length;
        int passLen = 0;
        if (passBytes != null)
            passLen = passBytes.length;
        byte[] body = new byte[2 + passLen + ssidlen];
        body[0] = (byte) ssidlen;
        body[1] = (byte) passLen;
        System.arraycopy(ssidBytes, 0, body, 2, ssidlen);
        if (passBytes != null)
            System.arraycopy(passBytes, 0, body, 2 + ssidlen, passLen);
        return body;
    }
}
