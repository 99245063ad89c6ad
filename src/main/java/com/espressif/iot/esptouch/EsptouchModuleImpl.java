/*
 * Adapts the Esptouch manager to the WiFiModuleFactory interface so the bind logic can drive it.
 * The caller sets the SSID and password, which are kept here and forwarded to the manager. The
 * caller then calls startConfig, which refreshes the BSSID and local address from the current
 * connection and starts the scan. stopConfig stops the scan, and getModuleId reports 7.
 */
package com.espressif.iot.esptouch;

import android.content.Context;
import android.util.Log;

import com.espressif.iot.esptouch.util.EspNetUtil;
import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;

public class EsptouchModuleImpl implements WiFiModuleFactory
{
    private static final String TAG = "uu.HeTSmartlink";
 
    private String ssid;
    private String pass;
    private Context context;
    EsptouchManager esptouchManager;

    
    /**
     * SSID, BSSID and local address start from the Wi-Fi the device is connected to at
     * construction; setSSID and startConfig replace them with the Wi-Fi in use.
     */
    public EsptouchModuleImpl(Context context)
    {
        this.context = context;
        String ssid = EspNetUtil.getWifiConnectedSsid(context);
        String bssid = EspNetUtil.getWifiConnectedBssid(context);
        String localInetAddress = EspNetUtil.getLocalInetAddress(context).getHostAddress();
        System.out.println("### "+ssid+" "+bssid+" "+localInetAddress);
        esptouchManager = new EsptouchManager(ssid, bssid, localInetAddress);
    }
    
    @Override
    public void setSSID(String ssid)
    {
        // The local copy only feeds the startConfig log line; the manager gets the value that is
        // actually used.
        this.ssid = ssid;
        if(esptouchManager != null)
        {
            esptouchManager.setSsid(ssid);
        }
    }

    @Override
    public void setSSIDPassword(String pass)
    {
        this.pass = pass;
        if(esptouchManager != null)
        {
            esptouchManager.setRouterPassWord(pass);
        }
    }

    @Override
    public void startConfig()
    {
        if(esptouchManager == null)
        {
        }
        if(pass == null)
        {
        }
        Log.i(TAG, "uu## EsptouchModuleImpl.startConfig ssid="+ssid+" ***");
        // BSSID and address are read again here rather than kept from construction, so a change of
        // network since then is picked up. The SSID is not re-read and stays what the constructor
        // or setSSID gave.
        esptouchManager.setBssid(EspNetUtil.getWifiConnectedBssid(context));
        esptouchManager.setLocalInetAddress(EspNetUtil.getLocalInetAddress(context).getHostAddress());
        esptouchManager.startScan();
    }

    @Override
    public void stopConfig()
    {
        if(esptouchManager == null)
            return;
        else
        {
            esptouchManager.stopScan();
        }
    }

    @Override
    public int getModuleId()
    {
        // 0x07 - Esptouch
        return 7;
    }

}
