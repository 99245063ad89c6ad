/*
 * Keeps the registry of configuration modules, one UDP channel and the state of a single
 * configuration run. startConfig picks the module by the product's module id, opens the socket
 * with a daemon receive thread, sets a 120 s limit and starts the module. An AP module reports
 * hotspots through discover, and the phone then moves to the first one. receive posts each 0x82
 * 0x00 reply to the main thread, and onReply polls every second until the phone is back on the
 * router before reporting success. Both fail and stopConfig clear the run state and every posted
 * task.
 */
package com.calsalio.bind.logic.api.bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.NetWorkConnectListener;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiUtils;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.bind.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * 配网模组的注册表、与设备通信的 UDP 通道，以及一次配网的过程：
 * 用产品的模组 id 选出模组，AP 模组发现设备热点后连上去发 ssid/密码（8100），一键配网模组直接发送；
 * 设备的应答（8200 + 6 字节 mac）到达本机 LOCAL_PORT 后，等手机回到路由器再回调成功。
 * 回调都在主线程。
 */
public class ModuleManager {
    /** 本机接收设备应答的 UDP 端口（Esptouch 的设备也应答到这个端口，见 esptouch.Main） */
    public static final int LOCAL_PORT = 18899;
    /** 设备热点上接收 8100 的 UDP 端口 */
    public static final int DEVICE_PORT = 49999;
    /**
     * Wait in ms (20 s) after switchRouter before checking that the phone has joined the device
     * hotspot.
     */
    private static final long AP_CONNECT_TIMEOUT = 20000;
    /**
     * Time in ms after the device reply before onNetworkConnTimeout is called, once per reply.
     */
    private static final long NETWORK_TIMEOUT = 20000;
    /**
     * Limit for a whole run, counted from startConfig; when it expires the run fails with a
     * TimeoutException.
     */
    private static final long CONFIG_TIMEOUT = 120000;

    private static ModuleManager instance = null;
    /**
     * Module instances keyed by module id; registering the same id again replaces the earlier
     * module.
     */
    private final Map<Integer, Object> modules = new HashMap<>();
    /**
     * All callbacks, timers and the reply poll run on this main-thread handler, and stopConfig
     * removes all of them together.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first successful startConfig and kept open across runs; the receive thread
     * reads from it.
     */
    private DatagramSocket socket;
    /**
     * stopConfig clears this listener, and startConfig calls stopConfig, so it only hears a reply
     * if it is set after startConfig.
     */
    private OnDeviceRecvSsidListener<UdpDeviceDataBean> onDeviceRecvSsidListener;
    /**
     * stopConfig does not clear this listener, so it stays in place across runs.
     */
    private NetWorkConnectListener onNetworkListener;

    private Context context;
    /**
     * Module of the current run, or null when no run is active; stopConfig uses its type to decide
     * how to stop it.
     */
    private Object module;
    /**
     * Left in place by stopConfig, so getCurrentDevice still returns the last product after a run
     * ends.
     */
    private DeviceProductBean currentDevice;
    private SSidInfoBean sSidInfoBean;
    /**
     * Null outside a run; onReply and fail rely on this to drop events that arrive late.
     */
    private IBindStatusCallback<DeviceProductBean> callback;
    /** AP 模组选中的设备热点，设备应答前不为空 */
    private String deviceApSsid;
    /**
     * Set by the first device reply of a run, so later replies and the hotspot check are ignored.
     */
    private boolean answered;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 用 (Context) 构造模组并按它的模组 id 登记
     */
    @SuppressWarnings("unchecked")
    public void registerModule(Class<?> moduleClass, Context context) throws Exception {
        // The class needs a public constructor that takes a Context; any reflection failure is
        // thrown to the caller.
        Object m = moduleClass.getConstructor(Context.class).newInstance(context);
        // An object that implements ApModuleFactory is treated as an AP module; anything else is
        // cast to WiFiModuleFactory, and a class that implements neither throws
        // ClassCastException.
        int moduleId = m instanceof ApModuleFactory ? ((ApModuleFactory<DeviceProductBean>) m).getModuleId()
                : ((WiFiModuleFactory) m).getModuleId();
        modules.put(moduleId, m);
    }

    public void setOnDeviceRecvSsidListener(OnDeviceRecvSsidListener<UdpDeviceDataBean> listener) {
        this.onDeviceRecvSsidListener = listener;
    }

    public void setOnNetworkListener(NetWorkConnectListener listener) {
        this.onNetworkListener = listener;
    }

    public DeviceProductBean getCurrentDevice() {
        return currentDevice;
    }

    /**
     * 把 ssid/密码发给设备热点；系统属性 het.device 设置时发往该地址
     */
    public void send8100(String ip, byte[] body) {
        // Frame is 0x81 0x00 followed by the body, e.g. a 10-byte body gives a 12-byte datagram.
        byte[] data = new byte[body.length + 2];
        data[0] = (byte) 0x81;
        data[1] = 0x00;
        System.arraycopy(body, 0, data, 2, body.length);
        try {
            // When the system property het.device is set, it replaces ip as the destination host.
            InetAddress address = InetAddress.getByName(System.getProperty("het.device", ip));
            // Needs socket, which only exists once startConfig has opened the channel.
            socket.send(new DatagramPacket(data, data.length, address, DEVICE_PORT));
        } catch (IOException e) {
            // Send errors are only logged, and the caller is not told.
            Logc.e("ModuleManager send8100 " + e);
        }
    }

    /**
     * 开始给产品的设备配网
     */
    @SuppressWarnings("unchecked")
    public void startConfig(Context context, DeviceProductBean product, SSidInfoBean sSidInfoBean,
                            IBindStatusCallback<DeviceProductBean> callback) {
        // Ends any earlier run first, so only one run is active and its posted tasks are dropped.
        stopConfig();
        Object m = modules.get(product.getModuleId());
        // An unregistered module id fails at once through the callback, before any run state is
        // set.
        if (m == null) {
            callback.onFailed(new IllegalArgumentException("no bind module " + product.getModuleId()));
            return;
        }
        try {
            // If the socket cannot be bound, e.g. because LOCAL_PORT is in use, the run is not
            // started.
            openChannel();
        } catch (SocketException e) {
            callback.onFailed(e);
            return;
        }
        this.context = context.getApplicationContext();
        this.module = m;
        this.currentDevice = product;
        this.sSidInfoBean = sSidInfoBean;
        this.callback = callback;
        // Set before the module starts, so a run that never receives a reply ends after 120 s.
        handler.postDelayed(configTimeout, CONFIG_TIMEOUT);
        callback.onProgress(0);
        if (m instanceof ApModuleFactory) {
            ApModuleFactory<DeviceProductBean> ap = (ApModuleFactory<DeviceProductBean>) m;
            // Passes discover as the scan callback; the AP run continues in switchToDevice.
            ap.init(product, discover, this.context, sSidInfoBean);
            ap.startConfig();
        } else {
            WiFiModuleFactory wifi = (WiFiModuleFactory) m;
            wifi.setSSID(sSidInfoBean.getSsid());
            wifi.setSSIDPassword(sSidInfoBean.getPass());
            wifi.startConfig();
            // A one-key module reports 30 here, while an AP module only reaches 30 after a device
            // is found.
            callback.onProgress(30);
        }
    }

    /**
     * 结束配网，停止并释放正在运行的模组
     */
    @SuppressWarnings("unchecked")
    public void stopConfig() {
        // Passing null removes every posted task: the timeouts, the hotspot check and the reply
        // poll.
        handler.removeCallbacksAndMessages(null);
        // An AP module is stopped and released, while a one-key module is only stopped.
        if (module instanceof ApModuleFactory) {
            ApModuleFactory<DeviceProductBean> ap = (ApModuleFactory<DeviceProductBean>) module;
            ap.stopConfig();
            ap.release();
        } else if (module != null) {
            ((WiFiModuleFactory) module).stopConfig();
        }
        // Only run fields are reset; context, currentDevice, sSidInfoBean and onNetworkListener
        // keep their values.
        module = null;
        callback = null;
        onDeviceRecvSsidListener = null;
        deviceApSsid = null;
        answered = false;
    }

    /**
     * Each callback is posted to the main handler, so run state is only read and changed on that
     * thread.
     */
    private final IDeviceDiscover<DeviceProductBean> discover = new IDeviceDiscover<DeviceProductBean>() {
        @Override
        public void onStartScan() {
        }

        @Override
        public void onDiscover(final DeviceProductBean[] devices) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the first device in the array is used.
                    switchToDevice(devices[0]);
                }
            });
        }

        @Override
        public void onScanFailed(final Throwable throwable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail(throwable);
                }
            });
        }
    };

    @SuppressWarnings("unchecked")
    private void switchToDevice(DeviceProductBean device) {
        // Ignores repeated discoveries, because deviceApSsid stays set until stopConfig, and
        // ignores a one-key run.
        if (!(module instanceof ApModuleFactory) || deviceApSsid != null) {
            return;
        }
        // Hotspot name that deviceApCheck later compares with the phone's current SSID.
        deviceApSsid = device.getScanResult().SSID;
        callback.onProgress(30);
        ((ApModuleFactory<DeviceProductBean>) module).switchRouter(callback, device);
        // Checks after 20 s whether the phone is on that hotspot.
        handler.postDelayed(deviceApCheck, AP_CONNECT_TIMEOUT);
    }

    /** 手机迟迟没有连上设备热点 */
    private final Runnable deviceApCheck = new Runnable() {
        @Override
        public void run() {
            // Nothing to do if the device has already answered, or if the current SSID matches the
            // hotspot, compared without case.
            if (answered || deviceApSsid.equalsIgnoreCase(WifiUtils.getSSid(context))) {
                return;
            }
            // With no listener, or when the listener returns true, the run keeps waiting until
            // configTimeout; if it returns false, the run ends with a TimeoutException.
            if (onNetworkListener != null && !onNetworkListener.onConnDeviceApTimeout(context, deviceApSsid)) {
                fail(new TimeoutException("phone did not join " + deviceApSsid));
            }
        }
    };

    private final Runnable configTimeout = new Runnable() {
        @Override
        public void run() {
            fail(new TimeoutException("device did not answer"));
        }
    };

    /**
     * Saves the callback before stopConfig clears it; when no run is active the failure is
     * dropped.
     */
    private void fail(Throwable throwable) {
        IBindStatusCallback<DeviceProductBean> cb = callback;
        stopConfig();
        if (cb != null) {
            cb.onFailed(throwable);
        }
    }

    private void openChannel() throws SocketException {
        // The socket and its thread are created only once, and later runs reuse them.
        if (socket == null) {
            socket = new DatagramSocket(LOCAL_PORT);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive();
                }
            }, "bindUdpReceive");
            // Daemon, so this blocking reader does not keep the process alive.
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * 设备应答：0x82 0x00 + 6 字节 mac
     */
    private void receive() {
        // A 64-byte buffer; longer datagrams are cut short, but only the first 8 bytes are read.
        byte[] buf = new byte[64];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        while (true) {
            try {
                socket.receive(packet);
            } catch (IOException e) {
                Logc.e("ModuleManager receive " + e);
                // Any receive error ends the loop and the thread.
                return;
            }
            // Accepts only datagrams of at least 8 bytes that start with 0x82 0x00; other
            // datagrams are ignored.
            if (packet.getLength() >= 8 && buf[0] == (byte) 0x82 && buf[1] == 0x00) {
                StringBuilder mac = new StringBuilder();
                // Bytes 2 to 7 become 12 uppercase hex digits, e.g. 0A 1B 2C 3D 4E 5F gives
                // 0A1B2C3D4E5F.
                for (int i = 2; i < 8; i++) {
                    mac.append(String.format("%02X", buf[i]));
                }
                final UdpDeviceDataBean bean = new UdpDeviceDataBean(mac.toString());
                // Handed to the main thread so onReply runs together with the run state it checks.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onReply(bean);
                    }
                });
            }
        }
    }

    private void onReply(UdpDeviceDataBean bean) {
        // Drops replies when no run is active, or when a reply was already taken.
        if (callback == null || answered) {
            return;
        }
        answered = true;
        currentDevice.setDeviceMacAddr(bean.getDeviceMac());
        if (onDeviceRecvSsidListener != null) {
            onDeviceRecvSsidListener.onResult(bean);
        }
        // A one-key module stops sending once the device answers; an AP module runs on until
        // stopConfig.
        if (module instanceof WiFiModuleFactory) {
            ((WiFiModuleFactory) module).stopConfig();
        }
        callback.onProgress(70);
        final long start = SystemClock.uptimeMillis();
        // Polls once a second until the phone's SSID matches the router SSID; configTimeout is
        // still set, so polling ends at the 120 s mark if the phone never returns.
        handler.post(new Runnable() {
            private boolean warned = false;

            @Override
            public void run() {
                if (sSidInfoBean.getSsid().equalsIgnoreCase(WifiUtils.getSSid(context))) {
                    if (onNetworkListener != null) {
                        onNetworkListener.onNetworkConnected(context);
                    }
                    // Copies callback and device before stopConfig clears the callback and removes
                    // this poll.
                    IBindStatusCallback<DeviceProductBean> cb = callback;
                    DeviceProductBean device = currentDevice;
                    stopConfig();
                    cb.onProgress(100);
                    cb.onSuccess(device);
                    return;
                }
                // Once 20 s have passed since the reply, the listener is warned once; polling
                // continues after that.
                if (!warned && SystemClock.uptimeMillis() - start >= NETWORK_TIMEOUT) {
                    warned = true;
                    if (onNetworkListener != null) {
                        onNetworkListener.onNetworkConnTimeout(context);
                    }
                }
                handler.postDelayed(this, 1000);
            }
        });
    }
}
