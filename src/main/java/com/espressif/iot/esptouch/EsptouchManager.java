/*
 * Holds the Wi-Fi parameters for one Esptouch run and starts or stops an EsptouchTask built from
 * them. Values come from the constructor or the setters and must be set before startScan.
 * startScan copies them into a new task and runs it on a background thread, so later setter calls
 * do not reach a task already started. stopScan interrupts the task from the latest startScan and
 * forgets it.
 */
package com.espressif.iot.esptouch;

/**
 * 配网逻辑封装
 */
public class EsptouchManager
{
    private static final String TAG = "uu.HeTSmartlink";

    private String ssid;
    private String bssid;
    private String localInetAddress;
    private String password;

    private IEsptouchTask mEsptouchTask;

    public EsptouchManager()
    {
    }

    public EsptouchManager(String ssid,String bssid,String localInetAddress)
    {
        this.ssid = ssid;
        this.bssid = bssid;
        this.localInetAddress = localInetAddress;
    }

    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }

    public void setBssid(String bssid)
    {
        this.bssid = bssid;
    }

    public void setLocalInetAddress(String localInetAddress)
    {
        this.localInetAddress = localInetAddress;
    }

    public void setRouterPassWord(String pass)
    {
      password = pass;
    }
    
    public void startScan()
    {
        // The task is held in a local for the thread and in the field for stopScan. A second
        // startScan replaces the field, so stopScan then reaches only the newer task.
        final IEsptouchTask task = mEsptouchTask = new EsptouchTask(ssid,bssid, password, false, localInetAddress);
        System.out.println("##### ssid:"+ssid+" bssid:"+bssid+" pass:***"+" ip:"+ localInetAddress);
        // The task runs on its own thread so the caller returns at once; the thread runs the task
        // built here, whatever stopScan or a later startScan then does to the field.
        new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                System.out.println("##uu "+"##EsptouchManager.startScan ssis:"+ssid+" pass:***"+" ip:"+ localInetAddress);
                task.executeForResults(1);
            }
        }).start();
        
    }
    
    public void stopScan()
    {
        // With no task stored, as before any startScan or after an earlier stop, nothing happens,
        // so repeated calls are harmless.
        if(mEsptouchTask != null){
            mEsptouchTask.interrupt();
            mEsptouchTask = null;
            System.out.println("##uu## EsptouchManager.stopScan.");
        }
    }
}
