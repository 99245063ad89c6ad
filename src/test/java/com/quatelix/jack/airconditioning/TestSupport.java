package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calsalio.open.lib.ui.H5CommonActivity;
import com.quatelix.jack.airconditioning.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/**
 * What the tests share: one cloud stand-in for the whole run, with the host setting pointed at it before
 * Robolectric creates App; a browser for the cloud's H5 pages; waiting for replies that come back on the
 * main looper.
 */
public final class TestSupport {
    private static CloudServer cloud;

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

    /** Runs the main looper until the condition holds (replies arrive from OkHttp threads), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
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

    /** Signs the stand-in's account in the way the user does: Login button, the H5 page, back to the app. */
    public static Activity signIn() throws IOException {
        cloud();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5CommonActivity.class.getName(), page.getComponent().getClassName());
        H5CommonActivity h5 = Robolectric.buildActivity(H5CommonActivity.class, page).setup().get();
        submitPage(h5, "account", CloudServer.ACCOUNT, "password", CloudServer.PASSWORD);
        waitFor(login::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }
}
