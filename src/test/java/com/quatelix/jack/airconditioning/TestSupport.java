package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.open.lib.ui.H5CommonActivity;
import com.quatelix.jack.airconditioning.activity.LoginActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;
import standin.device.WifiModule;

/**
 * What the tests share: one cloud stand-in for the whole run, with the host setting pointed at it before
 * Robolectric creates App; a browser for the cloud's H5 pages; waiting for replies that come back on the
 * main looper.
 */
public final class TestSupport {
    private static CloudServer cloud;
    private static WifiModule device;
    /** The MAC of the air conditioner's Wi-Fi module (device()), also the BSSID of its hotspot. */
    public static final String DEVICE_MAC = "5C:CF:7F:1A:2B:3C";

    private TestSupport() {
    }

    /** Starts the cloud stand-in once and points het.host at it; call from @BeforeClass. */
    public static CloudServer cloud() {
        if (cloud == null) {
            try {
                cloud = CloudServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("het.host", cloud.url());
        return cloud;
    }

    /**
     * Starts the air conditioner's Wi-Fi module stand-in once (it reaches cloud() when given a router) and
     * points het.device, the bind messages' target, at it.
     */
    public static WifiModule device() {
        if (device == null) {
            try {
                device = WifiModule.start(DEVICE_MAC, cloud()::moduleOnline);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("het.device", "127.0.0.1");
        return device;
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp threads), at most 30 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The system WebView inside an activity's window (the X5 WebView falls back to it). */
    public static WebView webView(Activity activity) {
        WebView found = find(activity.getWindow().getDecorView());
        assertNotNull("no WebView on screen", found);
        return found;
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Acts as the user's browser on an H5 form page that the activity shows: posts the fields to the URL the
     * WebView loaded and hands the redirect it answers with to the page's WebViewClient, as a browser would.
     */
    @SuppressWarnings("deprecation")
    public static void submitPage(Activity activity, String... fields) throws IOException {
        WebView web = webView(activity);
        String url = shadowOf(web).getLastLoadedUrl();
        StringBuilder body = new StringBuilder();
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : "";
        body.append(query);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("the page did not redirect", 302, c.getResponseCode());
        String location = c.getHeaderField("Location");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
    }

    /** Builds and shows the activity the app asked to start last, which must be of the type. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs the stand-in's account in the way the user does: Login button, the H5 page, back to the app. */
    public static Activity signIn() throws IOException {
        return signIn(CloudServer.ACCOUNT, CloudServer.PASSWORD);
    }

    /** Signs in another account of the stand-in (for jobs that change the account, e.g. its e-mail). */
    public static Activity signIn(String account, String password) throws IOException {
        cloud();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5CommonActivity.class.getName(), page.getComponent().getClassName());
        H5CommonActivity h5 = Robolectric.buildActivity(H5CommonActivity.class, page).setup().get();
        submitPage(h5, "account", account, "password", password);
        waitFor(login::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Signs the account in and opens the main menu sign-in started, once it holds the account's bound devices. */
    public static MainActivity openMain(String account, String password) throws IOException {
        signIn(account, password);
        MainActivity main = started(MainActivity.class);
        List<String> bound = cloud.devices(account);
        waitFor(() -> bound.equals(deviceIds()));
        return main;
    }

    /** Ids of the devices the app holds (HetDeviceManager), in list order. */
    public static List<String> deviceIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < HetDeviceManager.getInstance().getDevices().size(); i++) {
            ids.add(HetDeviceManager.getInstance().getDevices().get(i).getDeviceId());
        }
        return ids;
    }

    /** Picks a device from the title bar's device popup of the screen, as the user taps it. */
    public static void pickDevice(Activity activity, int position) {
        activity.findViewById(R.id.ivBarRight).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lvDevice);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Pulls a refresh layout's list as a finger does: down by the layout's height (refresh), or up
     * (load more, once the list shows its end).
     */
    public static void pull(View layout, boolean down) {
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        float dy = down ? layout.getHeight() : -layout.getHeight();
        long t = SystemClock.uptimeMillis();
        float[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 4}, {MotionEvent.ACTION_MOVE, dy},
                {MotionEvent.ACTION_UP, dy}};
        for (float[] m : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, (int) m[0], x, y + m[1], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Turns the wheels of the picker dialog on screen to the positions and presses its submit text. */
    public static void pickWheels(String submit, int... positions) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        collect(root, views);
        int wheel = 0;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(positions[wheel++]);
            }
        }
        for (View v : views) {
            if (v instanceof TextView && submit.contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
