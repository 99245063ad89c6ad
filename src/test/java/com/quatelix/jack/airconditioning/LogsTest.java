/*
 * Three tests share a class setup that sets the cloud's log switches for the package and starts a
 * local mosquitto broker, whose URL goes into the het.mqtt property. Teardown clears the switches,
 * resets the static debug flag and stops the broker. The first test writes debug, page and event
 * logs and runs the upload service on mobile data and then on Wi-Fi. The second checks that GwLog
 * keeps its write switch across init. The third drives LogcatService with commands over MQTT and
 * reads its local HTTP server.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.gwlog.GwLog;
import com.calsalio.gwlog.bean.LogBean;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.hetlogmanagersdk.upload.LogUploadService;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.websocket.log.LogcatService;
import com.calsalio.websocket.log.SmartLogService;
import com.calsalio.websocket.ob.MQEvent;
import com.quatelix.jack.airconditioning.activity.LoginActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

/** Statistics and their upload, GwLog, and the remote log service over a real MQTT broker. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    /**
     * Key for the switches on the cloud and expected in the device details LogcatService
     * publishes.
     */
    private static final String PKG = "com.quatelix.jack.airconditioning";
    private static CloudServer cloud;
    private static Process broker;

    @BeforeClass
    public static void start() throws Exception {
        cloud = TestSupport.cloud();
        // the log switches the cloud hands out for the package: debug on, info off
        cloud.setParamValue(PKG, "{\"isDebugLogAvailable\":1,\"isInfoLogAvailable\":0}");
        // Debian's mosquitto on 127.0.0.1 on a free port; WSConst's broker setting points at it
        int port = freePort();
        File conf = File.createTempFile("mosquitto", ".conf");
        // One listener bound to loopback on the chosen port; anonymous clients are allowed because
        // no test client logs in.
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes(StandardCharsets.UTF_8));
        // The broker's output goes to a .log file beside the config, not into the test output.
        broker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(conf.getPath() + ".log")).start();
        System.setProperty("het.mqtt", "tcp://127.0.0.1:" + port);
        // Waits up to 10 s for the broker: a connection attempt every 50 ms, and after the
        // deadline the last failure is thrown.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                // A successful connect means the broker listens; try-with-resources closes the
                // probe socket.
                break;
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    @AfterClass
    public static void stop() {
        // Resets the switches so tests elsewhere do not inherit them.
        cloud.setParamValue(PKG, "{}");
        HetLogRecord.isDebugLogAvailable = false;
        // destroy ends the process started in setup; the temporary config stays on disk.
        broker.destroy();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed on return so the caller
        // can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Concatenates every file under HetLog/<folder>; a missing folder makes listFiles return null,
     * and the result is then "".
     */
    private static String read(String folder) throws Exception {
        StringBuilder all = new StringBuilder();
        File[] files = new File(HetLogRecord.getInstance().getLogROOTPath() + "/HetLog/" + folder).listFiles();
        for (File f : files == null ? new File[0] : files) {
            all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return all.toString();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The upload service is expected to check this active network's type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private static List<Map<String, String>> logUploads() {
        List<Map<String, String>> logs = new ArrayList<>();
        for (Map<String, String> r : cloud.received("upload")) {
            // The cloud's "upload" requests also include others; only those to this path are log
            // uploads.
            if (r.get("path").endsWith("/app/cms/app/upgrade/upload")) {
                logs.add(r);
            }
        }
        return logs;
    }

    @Test
    public void statisticsAreRecordedAndUploadedOnWifiOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // App's start fetched the switches, then started the upload service (the switch alone may still be
        // on from an earlier test's start)
        TestSupport.waitFor(() -> HetLogRecord.isDebugLogAvailable && shadowOf(app).peekNextStartedService() != null);
        // The switches read {"isInfoLogAvailable":0}, so info logging is off while debug is on.
        assertFalse(HetLogRecord.isInfoLogAvailable);
        Logc.d("stats", "debug line kept");
        Logc.i("stats", "info line dropped");
        assertTrue(read("Debug").contains("debug line kept"));
        // With info off, nothing is written to the Info folder.
        assertEquals("", read("Info"));

        // a page, two events and a stop without a start; leaving the login screen ends the session
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hetlogmanager.getInstance().onEvent("tap_login");
        Hetlogmanager.getInstance().onEventStart("wait_reply");
        Hetlogmanager.getInstance().onEventStop("wait_reply");
        // A stop without a matching start must leave no record; checked below.
        Hetlogmanager.getInstance().onEventStop("never_started");
        login.onBackPressed();
        String pages = read("PageInfoComplete");
        // (?s) lets .* cross lines; a page line holds the activity's class name between tabs, then
        // a run of digits.
        assertTrue(pages, pages.matches("(?s).*\t" + LoginActivity.class.getName() + "\t\\d+\t.*"));
        assertTrue(pages.contains("Android\t"));
        String events = read("EventInfoComplete");
        assertTrue(events.contains("tap_login\t") && events.contains("wait_reply\t"));
        assertFalse(events.contains("never_started"));

        // over mobile data nothing goes out
        int before = logUploads().size();
        network(ConnectivityManager.TYPE_MOBILE);
        // Takes the upload service intent the app start queued, which the wait above only peeked
        // at.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LogUploadService.class.getName(), started.getComponent().getClassName());
        LogUploadService mobile = Robolectric.buildService(LogUploadService.class, started).create().startCommand(0, 1).get();
        // On mobile data the service stops itself without sending; the count is unchanged.
        TestSupport.waitFor(() -> shadowOf(mobile).isStoppedBySelf());
        assertEquals(before, logUploads().size());

        // on Wi-Fi the logs go up as one zip, and the uploaded ones are gone; no one is signed in after this
        // start (the token an earlier test left in memory may be revoked by now)
        TokenManager.getInstance().clearAuth();
        network(ConnectivityManager.TYPE_WIFI);
        // The same intent again with start id 2, now on Wi-Fi.
        Robolectric.buildService(LogUploadService.class, started).create().startCommand(0, 2);
        TestSupport.waitFor(() -> logUploads().size() == before + 1);
        Map<String, String> upload = logUploads().get(before);
        assertEquals("4", upload.get("fileType"));
        assertEquals("Upload.zip", upload.get("log"));
        // The zip's size in bytes, as the cloud recorded it.
        assertTrue(Integer.parseInt(upload.get("log.size")) > 200);
        File folder = new File(HetLogRecord.getInstance().getLogROOTPath() + "/HetLog/Upload");
        // After the upload the Upload folder is removed, and the completed page and event files
        // are empty.
        TestSupport.waitFor(() -> !folder.exists());
        assertEquals("", read("PageInfoComplete") + read("EventInfoComplete"));
    }

    @Test
    public void gwLogKeepsItsSwitches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GwLog.init(app);
        LogBean bean = new LogBean();
        // Only error writing is switched on, so the info line below is not written.
        bean.setWriteError(true);
        GwLog.setLogBean(bean);
        Logc.e("gw", "error kept");
        Logc.i("gw", "info not kept");
        // a new start reads the switches back
        Logc.isWriteError = false;
        GwLog.init(app);
        assertTrue(Logc.isWriteError);
        Logc.e("gw", "error after restart");
        // After onTerminate error lines are no longer written, as the last assertion checks.
        GwLog.onTerminate();
        Logc.e("gw", "error after terminate");
        // Default switches again so later tests do not write error lines to this file.
        GwLog.setLogBean(new LogBean());
        // The log file is named by today's date in the default locale, e.g. 2024-05-01.log.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String log = new String(Files.readAllBytes(new File(GwLog.logSaveDirPath, day + ".log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("E/gw: error kept") && log.contains("error after restart"));
        assertFalse(log.contains("info not kept") || log.contains("after terminate"));
    }

    @Test
    public void remoteLogOverMqttAndLocalPort() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<String[]> console = new LinkedBlockingQueue<>();
        // MemoryPersistence keeps the client's in-flight state off the disk.
        MqttClient phone = new MqttClient(System.getProperty("het.mqtt"), "console", new MemoryPersistence());
        phone.connect();
        // log/# catches every topic under log/, both device details and log lines.
        phone.subscribe("log/#", (topic, m) -> console.add(new String[]{topic, new String(m.getPayload(), StandardCharsets.UTF_8)}));
        List<String> updates = new ArrayList<>();
        MQEvent.getInstance().registerObserver((type, msg) -> updates.add(type + ":" + msg));

        int port = freePort();
        LogcatService.start(app, port);
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services by itself, so the service is built from the
        // queued intent and taken to onStartCommand.
        ServiceController<LogcatService> controller = Robolectric.buildService(LogcatService.class, started).create().startCommand(0, 1);
        LogcatService service = controller.get();

        // connected: the device's details go to log/<client id>
        String[] info = console.poll(10, TimeUnit.SECONDS);
        assertNotNull("no device info on the broker", info);
        assertTrue(info[1], info[1].contains("\"type\":0") && info[1].contains(PKG));
        // From a topic log/<id> the command topic becomes <id>/client.
        String clientTopic = info[0].substring("log/".length()) + "/client";
        // the "update" topic reaches MQEvent once the service has subscribed
        TestSupport.waitFor(() -> {
            phone.publish("update", "ready".getBytes(), 1, false);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            return updates.contains("0:ready");
        });

        // logging off: a log line stays on the phone; on again: it goes out
        phone.publish(clientTopic, "{\"type\":2,\"data\":\"off\"}".getBytes(), 1, false);
        // A marker after each command: once it arrives, the test moves on to check the command's
        // effect.
        phone.publish("update", "off sent".getBytes(), 1, false);
        TestSupport.waitFor(() -> updates.contains("0:off sent"));
        service.notify("line while off");
        phone.publish(clientTopic, "{\"type\":2,\"data\":\"on\"}".getBytes(), 1, false);
        phone.publish("update", "on sent".getBytes(), 1, false);
        TestSupport.waitFor(() -> updates.contains("0:on sent"));
        service.notify("line while on");
        // The next message on the broker is the second line, so the one logged while off never
        // went out.
        assertEquals("line while on", console.poll(10, TimeUnit.SECONDS)[1]);

        // buffered log on (4) and off (5); reboot (1) after 3 + 2 s
        shadowOf(app).clearStartedServices();
        phone.publish(clientTopic, "{\"type\":4}".getBytes(), 1, false);
        phone.publish(clientTopic, "{\"type\":1}".getBytes(), 1, false);
        phone.publish("update", "commands sent".getBytes(), 1, false);
        TestSupport.waitFor(() -> updates.contains("0:commands sent"));
        assertEquals(SmartLogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        assertEquals(0, shadowOf(pm).getTimesRebooted());
        // Six seconds cover the 3 + 2 s wait before the reboot.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, shadowOf(pm).getTimesRebooted());

        // the local web server on the port given: the app's assets, 404 for others
        assertEquals(port, LogcatService.getPort());
        assertTrue(LogcatService.isRunning());
        assertTrue(get(port, "/hetLoginSDKConfigs.xml").startsWith("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream"));
        // The root path is not an asset, so the server answers 404.
        assertTrue(get(port, "/").startsWith("HTTP/1.0 404"));

        controller.destroy();
        // Destroying the service also stops the local server.
        assertFalse(LogcatService.isRunning());
        phone.disconnect();
    }

    /** One HTTP request to the local port, retried until the server listens. */
    private static String get(int port, String path) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                OutputStream out = s.getOutputStream();
                out.write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                InputStream in = s.getInputStream();
                return new String(readAll(in), StandardCharsets.UTF_8);
            } catch (java.net.ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at end of stream; with a 4096-byte buffer it never returns 0, so > 0
        // stops only at the end.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
