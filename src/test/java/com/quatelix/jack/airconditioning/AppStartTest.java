/*
 * Robolectric test of what the app has set up once it has started, checked in a single test
 * method. TestSupport.cloud() prepares the backend once for the class. The test checks the SDK
 * singleton's application and its H5 login style, and which host is used once the het.host system
 * property is cleared. It then checks the default month and day beans App holds, and that the
 * manifest's launcher opens LoginActivity and stays there. Last, a refresh layout inflated from
 * the timeline layout must hold the app's header and footer, which the recursive find helper
 * locates without knowing the layout's nesting.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.lib.core.config.EnvironmentConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatelix.jack.airconditioning.activity.LoginActivity;
import com.quatelix.jack.airconditioning.bean.DailyBean;
import com.quatelix.jack.airconditioning.bean.MonthBean;
import com.quatelix.jack.airconditioning.views.CusFooter;
import com.quatelix.jack.airconditioning.views.CusHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The app's start (App.onCreate in the main process) and the launcher's login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void cloud() {
        // Runs once before any test of the class; the server it returns is not kept, because this
        // class only reads start-up state.
        TestSupport.cloud();
    }

    @Test
    public void startSetsUpTheSdkAndShowsTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // the SDK was set up in this, the main, process: H5 login style, open platform's release host (5)
        assertSame(app, HetSdk.getInstance().getApplication());
        // The H5 UI config comes back as a JSON string, and parsing it lets the test read the
        // login type and the three social login flags.
        JsonObject style = JsonParser.parseString(HetSdk.getInstance().getH5UIconfig()).getAsJsonObject();
        assertEquals("1001", style.get("loginType").getAsString());
        // Passes only when all three social login flags are false.
        assertFalse(style.get("weixinLogin").getAsBoolean() || style.get("qqLogin").getAsBoolean() || style.get("weiboLogin").getAsBoolean());
        assertTrue(EnvironmentConfig.isOpen());
        // clearProperty returns the previous value, so the finally block can put it back for later
        // tests in the same JVM; while the property is gone, getHost must fall back to the release
        // host.
        String host = System.clearProperty("het.host");
        try {
            assertEquals(AppGlobalHost.RELEASE_HOST, AppGlobalHost.getHost());
        } finally {
            System.setProperty("het.host", host);
        }

        // the default beans: months 1-6 and days 1-31, all 0
        App.resetMonthBeans();
        // Both resets run before reading, so values left by earlier tests in the same JVM cannot
        // make the zero checks fail.
        App.resetDailyBeans();
        // The TreeSet sorts the months and removes duplicates, so the string check tests which
        // months exist and not their order in the list.
        TreeSet<Integer> months = new TreeSet<>();
        for (MonthBean m : App.getMonthBeans()) {
            assertEquals(0, m.getValue(), 0);
            months.add(m.getMonth());
        }
        TreeSet<Integer> days = new TreeSet<>();
        for (DailyBean d : App.getDailyBeans()) {
            assertEquals(0, d.getValue(), 0);
            days.add(d.getDay());
        }
        assertEquals("[1, 2, 3, 4, 5, 6]", months.toString());
        // Exactly 31 distinct days must be present, and the next check requires the list to start
        // at day 1.
        assertEquals(31, days.size());
        assertEquals(1, App.getDailyBeans().get(0).getDay());

        // the launcher of the manifest shows the login screen and stays there (no login stored)
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so the button's visibility
        // and text are those of the resumed screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        Button button = login.findViewById(R.id.btnLogin);
        assertTrue(button.isShown());
        assertEquals(login.getString(R.string.label_login), button.getText().toString());
        // With no stored login, the screen neither finishes nor starts another activity;
        // getNextStartedActivity returns null when nothing was started.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // every refresh layout gets the app's header and footer
        ViewGroup timeline = (ViewGroup) LayoutInflater.from(login).inflate(R.layout.activity_timeline, null);
        // The header and footer are looked for only under the first SmartRefreshLayout found in
        // the inflated tree.
        SmartRefreshLayout refresh = find(timeline, SmartRefreshLayout.class).get(0);
        List<CusHeader> parts = find(refresh, CusHeader.class);
        // Both views match CusHeader, so CusFooter is a CusHeader subtype; in child order, the
        // first match must be the plain header and the second the footer.
        assertEquals(2, parts.size());
        assertFalse(parts.get(0) instanceof CusFooter);
        assertTrue(parts.get(1) instanceof CusFooter);
    }

    /**
     * Searches depth first in child order; a view that matches is collected, but its own children
     * are not searched. A header inside a refresh layout inside a LinearLayout, for example, is
     * reached through two levels of recursion.
     */
    private static <T> List<T> find(ViewGroup group, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                found.add(type.cast(group.getChildAt(i)));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                found.addAll(find((ViewGroup) group.getChildAt(i), type));
            }
        }
        return found;
    }
}
