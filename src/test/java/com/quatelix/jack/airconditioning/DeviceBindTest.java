/*
 * Drives the add-device flow end to end under Robolectric: billing data on the add screen, the
 * router password on the Wi-Fi step, then the bind screen. Meanwhile the test plays the phone's
 * Wi-Fi itself, setting the shadow WifiManager's connection info and scan results and broadcasting
 * network-state changes. Each bind test calls onRouter, then openBind, then moves the phone
 * between networks and advances the main looper so the app's timers fire. asked reports which
 * network the app last told the phone to enable. assertBound checks the outcome both on the cloud
 * and in the app's device list.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import com.espressif.iot.esptouch.EsptouchModuleImpl;
import com.google.gson.JsonObject;
import com.quatelix.jack.airconditioning.activity.AddDeviceActivity;
import com.quatelix.jack.airconditioning.activity.DeviceBindActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.SettingWifiActivity;
import com.quatelix.jack.airconditioning.net.ApiConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudServer;
import standin.device.WifiModule;

/**
 * Wi-Fi setup and bind, and the bind modules: AddDevice -> SettingWifi -> DeviceBind with the SoftAP
 * module (the phone leaves the router for the unit's hotspot) and the Esptouch module (it stays), against
 * the unit's Wi-Fi module stand-in. The test plays the phone's Wi-Fi: what it scans, which network it is on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindTest {
    private static final String ACCOUNT = "bind@example.com";
    /**
     * Scanned next to the router in onRouter, with the unit's MAC in lower case as BSSID; the
     * SoftAP tests expect the app to request this network and name it in the manual-join prompt.
     */
    private static final String HOTSPOT = "het-ac-2B3C";
    private static CloudServer cloud;
    private static WifiModule device;

    @BeforeClass
    public static void standIns() {
        cloud = TestSupport.cloud();
        device = TestSupport.device();
        // Registered once for the whole class, so the account's device list grows across tests;
        // assertBound therefore takes the last entry as the unit just bound.
        cloud.addAccount(ACCOUNT, "pw123456");
    }

    /**
     * The shadow of this manager holds everything the tests set and read: connection info, scan
     * results and the networks the app enabled.
     */
    private static WifiManager wifi() {
        return RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
    }

    /** The phone is on the network (this machine's address) and says so. */
    private static void join(String ssid, String bssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        // Without an address the connection would carry none; the loopback address makes the
        // network local to this machine.
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi()).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Apps learn of the new connection from this broadcast; the NetworkInfo extra says
        // connected over Wi-Fi.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        // Robolectric queues broadcast delivery on the main looper, so idling here runs the app's
        // receivers before join returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app has asked the phone to join the network. */
    private static boolean asked(String ssid) {
        // Null when the app has not enabled any network; otherwise first is the network id, used
        // to fetch its configuration.
        Pair<Integer, Boolean> last = shadowOf(wifi()).getLastEnabledNetwork();
        WifiConfiguration config = last == null ? null : shadowOf(wifi()).getWifiConfiguration(last.first);
        // WifiConfiguration.SSID holds the name in double quotes, so "HomeRouter" is compared as
        // "\"HomeRouter\""; a missing config yields false.
        return config != null && ("\"" + ssid + "\"").equals(config.SSID);
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward and runs every delayed message due in that span,
        // such as the 20-second prompt in the SoftAP test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Signed in, the phone on the router sees it and the unit's hotspot. */
    private static void onRouter(String router) throws Exception {
        TestSupport.signIn(ACCOUNT, "pw123456");
        // Signing in starts an activity; taking it here keeps later getNextStartedActivity calls
        // on the bind flow's own intents.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        join(router, "a0:b1:c2:d3:e4:f5");
        // The router is WPA2 at 2437 MHz and -50 dBm; the hotspot is open ([ESS] only) at 2412 MHz
        // and -40 dBm.
        shadowOf(wifi()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(router, "a0:b1:c2:d3:e4:f5", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance(HOTSPOT, TestSupport.DEVICE_MAC.toLowerCase(), "[ESS]", -40, 2412)));
        // GPS on lets the Wi-Fi step read the network name; the location test turns it off to see
        // the other path.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The user enters the billing data; the Wi-Fi step opens. */
    private static ActivityController<SettingWifiActivity> wifiStep() {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        AddDeviceTest.type(add, R.id.etUnitCost, "0.15");
        AddDeviceTest.type(add, R.id.etMonthlyBudget, "40");
        AddDeviceTest.type(add, R.id.etProductNumber, "KFR35GW-0001");
        add.findViewById(R.id.btnNext).performClick();
        // Next on the add screen starts the Wi-Fi step; building it from that very intent keeps
        // whatever extras the add screen put there.
        return Robolectric.buildActivity(SettingWifiActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** The user enters the billing data and the router's password. */
    private static ActivityController<DeviceBindActivity> openBind(String router, String password) {
        SettingWifiActivity wifiStep = wifiStep().get();
        // The name field must already hold the router the phone joined; the user types only the
        // password.
        assertEquals(router, ((EditText) wifiStep.findViewById(R.id.etWifiName)).getText().toString());
        AddDeviceTest.type(wifiStep, R.id.etWifiPwd, password);
        wifiStep.findViewById(R.id.btnNext).performClick();
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceBindActivity.class.getName(), bind.getComponent().getClassName());
        // The controller is returned rather than the activity so a test can drive the bind
        // screen's lifecycle, as leavingTheBindScreenStopsTheBind does.
        return Robolectric.buildActivity(DeviceBindActivity.class, bind).setup();
    }

    /** The bind ended on the main menu, with the new unit bound to the account with the billing data. */
    private static void assertBound() {
        TestSupport.started(MainActivity.class);
        List<String> bound = cloud.devices(ACCOUNT);
        String id = bound.get(bound.size() - 1);
        // The app's list must match the cloud's in content and order, so the new unit is shown
        // too.
        TestSupport.waitFor(() -> TestSupport.deviceIds().equals(bound));
        JsonObject billing = cloud.extendInfo(id);
        assertEquals("KFR35GW-0001", billing.get("deviceNo").getAsString());
        // The 0.15 typed on the add screen arrives as a double; the 40 budget arrives as an int.
        assertEquals(0.15, billing.get("perPowerValue").getAsDouble(), 1e-9);
        assertEquals(40, billing.get("monthBudget").getAsInt());
    }

    @Test
    public void softApGivesTheUnitTheRouterAndMainListsIt() throws Exception {
        onRouter("HomeRouter");
        openBind("HomeRouter", "home pass 1");
        // With the SoftAP module the app first asks the phone to leave the router for the unit's
        // hotspot.
        TestSupport.waitFor(() -> asked(HOTSPOT));

        // the phone stays on the router: after 20 s the user is asked to join the unit's hotspot by hand
        idleFor(20);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.common_dialog_message)).getText().toString().contains(HOTSPOT));
        // The BSSID here is the MAC as given, while the scan listed it in lower case.
        join(HOTSPOT, TestSupport.DEVICE_MAC);
        // Three seconds let the app's timers run the exchange with the unit over the hotspot.
        idleFor(3);
        // After handing over the credentials the app asks the phone back onto the router.
        TestSupport.waitFor(() -> asked("HomeRouter"));
        assertEquals("HomeRouter", device.ssid());
        assertEquals("home pass 1", device.password());

        join("HomeRouter", "a0:b1:c2:d3:e4:f5");
        idleFor(1);
        // Only peeks, so the started intent is still there for assertBound to check.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Joining the hotspot by hand must have closed the prompt.
        assertFalse(prompt.isShowing());
        assertBound();
    }

    @Test
    public void esptouchGivesTheUnitTheRouterWithoutLeavingIt() throws Exception {
        // the product binds through the Esptouch module; App made that module before the phone joined the router
        cloud.addProduct(ApiConstant.getProductId(), "Split AC", "KFR-35GW", 7, "het");
        try {
            onRouter("OfficeRouter");
            openBind("OfficeRouter", "office pass 2");
            // No hotspot request is awaited here: the phone stays on the router throughout, and
            // the test waits only for the main screen to open.
            TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals("OfficeRouter", device.ssid());
            assertEquals("office pass 2", device.password());
            assertBound();
        } finally {
            cloud.addProduct(ApiConstant.getProductId(), "Split AC", "KFR-35GW", 28, "het");
        }
    }

    @Test
    public void wifiNameHiddenWhileLocationIsOffIsReadOnceItIsOn() throws Exception {
        onRouter("HomeRouter");
        // location off: the system gives the placeholder name
        shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<SettingWifiActivity> step = wifiStep();
        AddDeviceTest.type(step.get(), R.id.etWifiPwd, "home pass 1");
        step.get().findViewById(R.id.btnNext).performClick();
        // Next does not open the bind screen; it sends the user to the system's location settings
        // instead.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(step.get()).getNextStartedActivity().getAction());

        // the user turns location on and comes back
        step.pause();
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        join("HomeRouter", "a0:b1:c2:d3:e4:f5");
        step.resume();
        step.get().findViewById(R.id.btnNext).performClick();
        Intent bind = shadowOf(step.get()).getNextStartedActivity();
        assertEquals(DeviceBindActivity.class.getName(), bind.getComponent().getClassName());
        // The router name reaches the bind screen in the "WifiName" extra.
        assertEquals("HomeRouter", bind.getStringExtra("WifiName"));
    }

    @Test
    public void esptouchStoppedRightAfterItStartsEndsWithoutFailing() throws Exception {
        // Gives the module a connected Wi-Fi network to read.
        join("OfficeRouter", "a0:b1:c2:d3:e4:f5");
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on the module's background threads do not reach the test thread, so they are
        // collected here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            EsptouchModuleImpl module = new EsptouchModuleImpl(RuntimeEnvironment.getApplication());
            module.setSSID("OfficeRouter");
            module.setSSIDPassword("office pass 2");
            module.startConfig();
            module.stopConfig();
            // The half second lets any thread startConfig began run into the stop.
            Thread.sleep(500);
        } finally {
            // The previous handler comes back even if the module throws, so other tests keep the
            // usual behaviour.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), failures);
    }

    @Test
    public void leavingTheBindScreenStopsTheBind() throws Exception {
        onRouter("HomeRouter");
        ActivityController<DeviceBindActivity> bind = openBind("HomeRouter", "home pass 1");
        TestSupport.waitFor(() -> asked(HOTSPOT));
        // Snapshots taken before the screen goes away are the baseline for the checks after the
        // phone joins the hotspot.
        int heard = device.heard();
        List<String> bound = cloud.devices(ACCOUNT);
        bind.pause().stop().destroy();

        join(HOTSPOT, TestSupport.DEVICE_MAC);
        idleFor(3);
        // Beyond the looper, background threads get half a second to do anything they still would.
        Thread.sleep(500);
        assertEquals(heard, device.heard());
        assertEquals(bound, cloud.devices(ACCOUNT));
    }
}
