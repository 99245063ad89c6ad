/*
 * The constructor builds the provisioning frame once, and executeForResults sends it as UDP
 * datagrams every 500 ms until 60 s pass or interrupt is called. interrupt may run on another
 * thread: it sets a volatile flag and interrupts the recorded worker, which ends a pending sleep
 * at once. Replies are not read here.
 */
package com.espressif.iot.esptouch;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

/**
 * 反复发送配网帧：[标志(bit0 隐藏 ssid)][ssid 长][密码长][本机 IPv4 4 字节][路由器 bssid 6 字节][ssid][密码]，
 * 发往系统属性 het.device 所给的地址（未设置时广播）的 DEVICE_PORT。
 * 设备连上路由器后向帧里的本机地址的 18899 端口应答（0x82 0x00 + 6 字节 mac），由调用方接收（Main、绑定库）。
 */
public class EsptouchTask implements IEsptouchTask {
    public static final int DEVICE_PORT = 7001;
    private static final long INTERVAL = 500;
    private static final long TIMEOUT = 60000;

    private final byte[] frame;
    private volatile boolean interrupted = false;
    private volatile Thread worker;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, String localInetAddress) {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] ssid = apSsid.getBytes(utf8);
        byte[] password = apPassword.getBytes(utf8);
        byte[] ip = new byte[4];
        // The address must have four decimal octets; fewer parts or a non-number makes the
        // constructor throw.
        String[] octets = localInetAddress.split("\\.");
        for (int i = 0; i < 4; i++) {
            ip[i] = (byte) Integer.parseInt(octets[i]);
        }
        // 没有连接路由器时 bssid 为 null，发送全 0
        byte[] bssid = new byte[6];
        if (apBssid != null) {
            String[] parts = apBssid.split(":");
            for (int i = 0; i < 6; i++) {
                // Each colon-separated part is parsed as hex; "a4" becomes 164, which is stored as
                // the byte -92.
                bssid[i] = (byte) Integer.parseInt(parts[i], 16);
            }
        }
        // The frame is 13 header bytes plus the two strings. Example: ssid "home" (4 bytes) and an
        // 8-byte password give 25 bytes, with the ssid at 13–16 and the password at 17–24.
        frame = new byte[13 + ssid.length + password.length];
        frame[0] = (byte) (isSsidHidden ? 1 : 0);
        // Each length is a single byte, so for a longer string only the low 8 bits of its length
        // are kept.
        frame[1] = (byte) ssid.length;
        frame[2] = (byte) password.length;
        System.arraycopy(ip, 0, frame, 3, 4);
        System.arraycopy(bssid, 0, frame, 7, 6);
        System.arraycopy(ssid, 0, frame, 13, ssid.length);
        System.arraycopy(password, 0, frame, 13 + ssid.length, password.length);
    }

    @Override
    public void executeForResults(int expectTaskResultCount) {
        // Recorded so interrupt can reach this thread. If interrupt ran before this call, the flag
        // is already set and the loop sends nothing.
        worker = Thread.currentThread();
        String device = System.getProperty("het.device");
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            InetAddress target;
            if (device != null) {
                target = InetAddress.getByName(device);
            } else {
                socket.setBroadcast(true);
                target = InetAddress.getByName("255.255.255.255");
            }
            DatagramPacket packet = new DatagramPacket(frame, frame.length, target, DEVICE_PORT);
            long end = System.currentTimeMillis() + TIMEOUT;
            // A full 60 s run at 500 ms intervals sends about 120 datagrams.
            while (!interrupted && System.currentTimeMillis() < end) {
                socket.send(packet);
                Thread.sleep(INTERVAL);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // interrupt() 结束发送
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    @Override
    public void interrupt() {
        interrupted = true;
        Thread thread = worker;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
