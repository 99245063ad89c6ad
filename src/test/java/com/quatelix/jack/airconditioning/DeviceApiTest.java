/*
 * Robolectric tests that call the SDK's device APIs and the app's DetailApi directly, each on a
 * fresh signed-in account with one bound device. Callback-style SDK calls go through call, which
 * hands a Reply to the API and polls until success or failure has set its json. Rx calls go
 * through await, which subscribes and polls until a value or error arrives. Stream records the
 * config, run and error data and the status a started device stream reports, and whether each data
 * callback ran on the main looper. The state helper reads device state back from the server to
 * show which fields a command actually changed.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.open.lib.api.HetDeviceListApi;
import com.calsalio.open.lib.api.HetDeviceRomUpgradeApi;
import com.calsalio.open.lib.api.HetDeviceWifiControlApi;
import com.calsalio.open.lib.api.HetNbDeviceControlApi;
import com.calsalio.open.lib.api.HetWifiDeviceControlApi;
import com.calsalio.open.lib.api.HetZigbeeDeviceControlApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatelix.jack.airconditioning.api.DetailApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import rx.Observable;
import standin.cloud.CloudServer;

/** The SDK's device control calls, its firmware upgrade calls and the app's DetailApi. */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {
    /**
     * Counter that gives each test's account a unique address, since the server lives for the
     * whole class.
     */
    private static int accounts;
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    /** Commands through each control API reach the AC; the started stream reports it on the main thread. */
    @Test
    public void controlApisCommandTheAcAndStreamItsData() throws Exception {
        String id = signedInWithDevice();
        Stream stream = new Stream();
        HetWifiDeviceControlApi.getInstance().start(id, stream);
        // A started stream must deliver all three kinds of data. Status 1 is what it reports for a
        // device online here, and status 2 for the offline device in the next test.
        TestSupport.waitFor(() -> stream.config != null && stream.run != null && stream.error != null);
        assertEquals(1, stream.status);
        assertTrue(stream.onMain);
        assertTrue(stream.run.has("PowerConsumption"));

        // only the flagged field is taken
        call(r -> HetDeviceWifiControlApi.getInstance().setDataToDevice(r, id, "{\"OnOffSet\":1,\"TempSet\":\"20\",\"updateFlag\":\"0400\"}"));
        // With this flag only TempSet is taken: the temperature becomes 20, while OnOffSet keeps
        // its earlier value 2 although 1 was sent.
        assertEquals("20", state(id, "TempSet"));
        assertEquals("2", state(id, "OnOffSet"));
        // After config is cleared, advancing the main looper three seconds lets the stream deliver
        // its next config data, which must already carry the new temperature.
        stream.config = null;
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestSupport.waitFor(() -> stream.config != null);
        assertEquals("20", stream.config.get("TempSet").getAsString());
        // getConfigFromDevice reads the same value through a one-off request.
        assertEquals("20", JsonParser.parseString(call(r -> HetDeviceWifiControlApi.getInstance().getConfigFromDevice(r, id)).json)
                .getAsJsonObject().get("TempSet").getAsString());

        // Zigbee drops updateFlag (and updateTime): every field sent is taken
        call(r -> HetZigbeeDeviceControlApi.getInstance().sendDataToDevice(r, id, "{\"OnOffSet\":1,\"updateFlag\":\"0400\",\"updateTime\":5}"));
        // The 1 sent through Zigbee is taken despite the flag; the Wifi control's sendDataToDevice
        // then sets WorkModeSet to 2.
        assertEquals("1", state(id, "OnOffSet"));
        call(r -> HetWifiDeviceControlApi.getInstance().sendDataToDevice(r, id, "{\"WorkModeSet\":2,\"updateFlag\":\"0200\",\"updateTime\":5}"));
        assertEquals("2", state(id, "WorkModeSet"));

        HetWifiDeviceControlApi.getInstance().stop(id);
        stream.config = null;
        // After stop, six seconds of looper time, a short real sleep for any background work and a
        // final idle must still leave config null.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(stream.config);
    }

    /** An NB device's command waits for the device; offline devices report only their status; bad arguments. */
    @Test
    public void offlineDeviceGetsItsCommandOnReturn() throws Exception {
        String id = signedInWithDevice();
        // The device goes offline before the NB stream starts, so the stream reports status 2 and
        // no config.
        cloud.setOnline(id, false);
        Stream stream = new Stream();
        HetNbDeviceControlApi.getInstance().start(id, stream);
        TestSupport.waitFor(() -> stream.status == 2);
        // A plain set command is refused while the device is offline. The offline send is
        // accepted, but the server keeps WorkModeSet at 1 until the device returns.
        Reply refused = call(r -> HetDeviceWifiControlApi.getInstance().setDataToDevice(r, id, "{\"WorkModeSet\":4,\"updateFlag\":\"0200\"}"));
        assertFalse(refused.ok);
        assertTrue(call(r -> HetNbDeviceControlApi.getInstance().sendOfflineDataToDevice(r, id, "{\"WorkModeSet\":4,\"updateFlag\":\"0200\"}")).ok);
        assertEquals("1", state(id, "WorkModeSet"));
        assertNull(stream.config);

        cloud.setOnline(id, true);
        // Bringing the device online applies the held command at once, before any looper time
        // passes.
        assertEquals("4", state(id, "WorkModeSet"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestSupport.waitFor(() -> stream.config != null);
        // The stream then reports status 1, and config with the held mode.
        assertEquals(1, stream.status);
        assertEquals(4, stream.config.get("WorkModeSet").getAsInt());
        HetNbDeviceControlApi.getInstance().stop(id);

        // An empty device id and empty data are refused at once with IllegalArgumentException
        // rather than through the callback.
        try {
            HetWifiDeviceControlApi.getInstance().start("", stream);
            fail("no device id");
        } catch (IllegalArgumentException expected) {
        }
        try {
            HetNbDeviceControlApi.getInstance().setConfigurationData(new Reply(), id, "", 0);
            fail("no data");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Check, confirm, progress and confirm success of a firmware upgrade; an empty device id is refused. */
    @Test
    public void romUpgradeApiRunsAnUpgrade() throws Exception {
        String id = signedInWithDevice();
        HetDeviceRomUpgradeApi api = HetDeviceRomUpgradeApi.getInstance();
        // Makes 1.2.0 available; the finally block withdraws it, so later tests in this class see
        // no offer.
        cloud.offerFirmware("1.2.0", false);
        try {
            JsonObject check = json(call(r -> api.check(r, id)));
            assertEquals("1.2.0", check.get("newDeviceVersion").getAsString());
            // The deviceVersionId from the check names the offer in every later upgrade call.
            String version = check.get("deviceVersionId").getAsString();
            // Confirming success before the upgrade has run is refused.
            assertFalse(call(r -> api.confirmSucUpgrade(r, id, version)).ok);

            // confirm starts the upgrade. Progress stays under 100 until the server clock moves 8
            // seconds on; then it is 100 with upgradeStatus 2.
            assertTrue(call(r -> api.confirm(r, id, "1", version)).ok);
            assertTrue(json(call(r -> api.getUpgradeProgress(r, id, version))).get("progress").getAsInt() < 100);
            cloud.passTime(8000);
            JsonObject done = json(call(r -> api.getUpgradeProgress(r, id, version)));
            assertEquals(100, done.get("progress").getAsInt());
            assertEquals(2, done.get("upgradeStatus").getAsInt());
            // Only now is success accepted: the device carries the new version, and a new check
            // offers nothing.
            assertTrue(call(r -> api.confirmSucUpgrade(r, id, version)).ok);
            assertEquals("1.2.0", cloud.firmwareVersion(id));
            assertFalse(json(call(r -> api.check(r, id))).has("newDeviceVersion"));
        } finally {
            cloud.offerFirmware(null, false);
        }
        try {
            api.check(new Reply(), "");
            fail("no device id");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** The app's DetailApi reads the device, renames it into a new room, and the room's deletion frees it. */
    @Test
    public void detailApiEditsTheDeviceAndRooms() throws Exception {
        String id = signedInWithDevice();
        // The bound device reports product id 1001, the value passed to bindDevice.
        DeviceBean info = await(DetailApi.getApi().getDeviceInfo(id));
        assertEquals(id, info.getDeviceId());
        assertEquals(1001, info.getProductId());

        // addRoom emits the new room's id. update renames the device and moves it into that room,
        // and the bind list then shows both.
        String room = await(DetailApi.getApi().addRoom("Kids", null));
        await(DetailApi.getApi().update(id, "Kids' AC", room));
        JsonObject device = boundDevice();
        assertEquals("Kids' AC", device.get("deviceName").getAsString());
        assertEquals(room, device.get("roomId").getAsString());
        // Deleting the room leaves the device with an empty roomId.
        await(DetailApi.getApi().deleteRoom(room));
        assertEquals("", boundDevice().get("roomId").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    private static String signedInWithDevice() throws Exception {
        // The pre-increment gives device-api1, device-api2 and so on, in the order the tests run.
        String account = "device-api" + (++accounts) + "@example.com";
        cloud.addAccount(account, "device123");
        String id = cloud.bindDevice(account, 1001, "Bedroom");
        TestSupport.signIn(account, "device123");
        return id;
    }

    private static String state(String deviceId, String field) {
        return cloud.deviceState(deviceId).get(field).getAsString();
    }

    /**
     * Fails with the reply's text as the message when the call did not succeed; otherwise parses
     * the reply as a JSON object.
     */
    private static JsonObject json(Reply r) {
        assertTrue(r.json, r.ok);
        return JsonParser.parseString(r.json).getAsJsonObject();
    }

    /**
     * Reads the first entry of the bind list, which for these accounts holds the single bound
     * device.
     */
    private static JsonObject boundDevice() {
        return JsonParser.parseString(call(r -> HetDeviceListApi.getInstance().getBindList(r)).json)
                .getAsJsonArray().get(0).getAsJsonObject();
    }

    /** Makes the call and waits for its callback. */
    private static Reply call(Consumer<Reply> call) {
        // The callback may arrive on another thread, so waitFor polls for json, which both
        // callback paths set; ok stays false on failure.
        Reply r = new Reply();
        call.accept(r);
        TestSupport.waitFor(() -> r.json != null);
        return r;
    }

    /**
     * Single-element arrays let the lambdas store their results, since captured locals must be
     * effectively final. done is set on either path, and an error is rethrown as an AssertionError
     * carrying the cause.
     */
    private static <T> T await(Observable<T> o) {
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        boolean[] done = new boolean[1];
        o.subscribe(v -> {
            result[0] = v;
            done[0] = true;
        }, e -> {
            error[0] = e;
            done[0] = true;
        });
        TestSupport.waitFor(() -> done[0]);
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /**
     * onSuccess sets ok only for code 0. String.valueOf turns a null payload into the text "null",
     * so json is non-null after either callback and the wait in call ends.
     */
    private static final class Reply implements IHetCallback {
        volatile boolean ok;
        volatile String json;

        @Override
        public void onSuccess(int code, String json) {
            ok = code == 0;
            this.json = String.valueOf(json);
        }

        @Override
        public void onFailed(int code, String msg) {
            this.json = String.valueOf(msg);
        }
    }

    private static final class Stream implements IWifiDeviceData {
        volatile JsonObject config;
        volatile JsonObject run;
        volatile JsonObject error;
        volatile int status;
        /**
         * Starts true and is ANDed on each data callback, so a single callback off the main looper
         * makes it false for good; status callbacks are not checked.
         */
        volatile boolean onMain = true;

        private JsonObject take(String json) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            return JsonParser.parseString(json).getAsJsonObject();
        }

        @Override
        public void onGetConfigData(String json) {
            config = take(json);
        }

        @Override
        public void onGetRunData(String json) {
            run = take(json);
        }

        @Override
        public void onGetErrorData(String json) {
            error = take(json);
        }

        @Override
        public void onDeviceStatues(int status) {
            this.status = status;
        }

        @Override
        public void onDataError(int code, String msg) {
        }
    }
}
