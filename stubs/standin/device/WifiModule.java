// Stand-in for the air conditioner's Wi-Fi module while it is being bound (plain stand-in: a device). On
// 127.0.0.1 it hears the SoftAP message on its hotspot's UDP port 49999 (0x81 0x00 + [ssid length]
// [password length][ssid][password]) and the Esptouch frame on UDP port 7001 ([flags][ssid length]
// [password length][phone's IPv4][router's BSSID][ssid][password]); it answers 0x82 0x00 + its 6-byte MAC
// (SoftAP: to the sender; Esptouch: to the frame's IPv4, port 18899), then joins the router and tells the
// cloud it is online. It sends nothing to a broadcast or a non-loopback address: a frame naming one is
// heard but not answered.
package standin.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Consumer;

public final class WifiModule {
    public static final int AP_PORT = 49999;
    public static final int ESPTOUCH_PORT = 7001;
    public static final int REPLY_PORT = 18899;

    private final byte[] mac = new byte[6];
    private final Consumer<String> online;
    private final DatagramSocket ap;
    private final DatagramSocket esptouch;
    private volatile String ssid;
    private volatile String password;
    private volatile int heard;

    /**
     * mac: e.g. "5C:CF:7F:1A:2B:3C"; online: the cloud told of the module's MAC (12 hex digits) once it
     * has joined the router, or null.
     */
    private WifiModule(String mac, Consumer<String> online) throws SocketException {
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            this.mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        this.online = online;
        ap = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), AP_PORT));
        esptouch = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), ESPTOUCH_PORT));
        listen(ap, false);
        listen(esptouch, true);
    }

    public static WifiModule start(String mac, Consumer<String> online) throws SocketException {
        return new WifiModule(mac, online);
    }

    /** The router's SSID and password last heard (null before any). */
    public String ssid() {
        return ssid;
    }

    public String password() {
        return password;
    }

    /** Messages heard so far. */
    public int heard() {
        return heard;
    }

    public void stop() {
        ap.close();
        esptouch.close();
    }

    private void listen(DatagramSocket socket, boolean isEsptouch) {
        Thread thread = new Thread(() -> {
            byte[] buf = new byte[512];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                    byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                    InetSocketAddress to = isEsptouch ? esptouch(data) : softAp(data, packet);
                    if (to != null) {
                        answer(socket, to);
                    }
                } catch (IOException | RuntimeException e) {
                    if (!socket.isClosed()) {
                        System.err.println("WifiModule: " + e);
                    }
                }
            }
        }, "wifi-module-" + socket.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    private InetSocketAddress softAp(byte[] data, DatagramPacket packet) {
        if (data.length < 4 || data[0] != (byte) 0x81 || data[1] != 0x00) {
            return null;
        }
        heard(data, 4, data[2] & 0xff, data[3] & 0xff);
        return (InetSocketAddress) packet.getSocketAddress();
    }

    private InetSocketAddress esptouch(byte[] data) throws IOException {
        if (data.length < 13) {
            return null;
        }
        heard(data, 13, data[1] & 0xff, data[2] & 0xff);
        InetAddress phone = InetAddress.getByAddress(Arrays.copyOfRange(data, 3, 7));
        if (!phone.isLoopbackAddress()) {
            System.err.println("WifiModule: not answering " + phone.getHostAddress() + " (not loopback)");
            return null;
        }
        return new InetSocketAddress(phone, REPLY_PORT);
    }

    private void heard(byte[] data, int from, int ssidLength, int passwordLength) {
        ssid = new String(data, from, ssidLength, StandardCharsets.UTF_8);
        password = new String(data, from + ssidLength, passwordLength, StandardCharsets.UTF_8);
        heard++;
    }

    private void answer(DatagramSocket socket, InetSocketAddress to) throws IOException {
        byte[] reply = new byte[8];
        reply[0] = (byte) 0x82;
        System.arraycopy(mac, 0, reply, 2, 6);
        socket.send(new DatagramPacket(reply, reply.length, to));
        if (online != null) {
            StringBuilder hex = new StringBuilder();
            for (byte b : mac) {
                hex.append(String.format("%02X", b));
            }
            online.accept(hex.toString());
        }
    }

    /** Runs a module (MAC from the first argument) until the process is ended. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "5C:CF:7F:1A:2B:3C", null);
        System.out.println("Wi-Fi module on 127.0.0.1: SoftAP UDP " + AP_PORT + ", Esptouch UDP " + ESPTOUCH_PORT);
        Thread.currentThread().join();
    }
}
