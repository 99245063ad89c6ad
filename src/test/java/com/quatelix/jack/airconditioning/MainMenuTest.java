/*
 * Robolectric tests that drive MainActivity against one cloud server, which start creates once and
 * both tests reuse. Each test adds its own account and bound devices, signs in through TestSupport
 * and clicks menu tiles, then reads started intents and toasts from Robolectric shadows. The first
 * test checks that Remote will not open before the device list has arrived, and then that each of
 * nine tiles starts its own screen. The second checks that a device removed in the cloud shows up
 * as a cloud error toast on the filter screen, and that two back presses end both the activity and
 * the process.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.calsalio.open.lib.api.HetDeviceManagerApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.activity.ConsumptionActivity;
import com.quatelix.jack.airconditioning.activity.CustomerCareActivity;
import com.quatelix.jack.airconditioning.activity.DiagnosisActivity;
import com.quatelix.jack.airconditioning.activity.FilterActivity;
import com.quatelix.jack.airconditioning.activity.KnowYourProductActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.ProfileActivity;
import com.quatelix.jack.airconditioning.activity.RemoteActivity;
import com.quatelix.jack.airconditioning.activity.SleepActivity;
import com.quatelix.jack.airconditioning.activity.TimelineActivity;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.cloud.CloudServer;

/** The main menu and its Remote gate; double back to exit and cloud error codes shown as text. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Static so the single server from start serves both tests; each test keeps to an account of
     * its own.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void remoteWaitsForTheDeviceListAndEachTileOpensItsScreen() throws Exception {
        cloud.addAccount("menu@example.com", "pw123456");
        String bedroom = cloud.bindDevice("menu@example.com", 3815, "Bedroom");
        String lounge = cloud.bindDevice("menu@example.com", 3815, "Lounge");
        TestSupport.signIn("menu@example.com", "pw123456");
        // signIn leaves the activity it launched on the application shadow, so MainActivity is
        // built from the same intent that sign-in started it with.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only create() runs, not start or resume; all clicks below act on the activity in that
        // state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).create().get();

        // before any list has come back: a tip, no remote, and the list is asked for again
        main.findViewById(R.id.llRemote).performClick();
        assertEquals(main.getString(R.string.tip_get_device_list), ShadowToast.getTextOfLatestToast());
        // A null here means the Remote tap started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Polls until the app's loaded device ids equal the cloud's two ids in bind order; the
        // first of them becomes the selected device.
        TestSupport.waitFor(() -> TestSupport.deviceIds().equals(Arrays.asList(bedroom, lounge)));
        assertEquals(bedroom, HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());

        // tiles and screens are parallel arrays: tile i must start screens[i], so both need the
        // same order and length.
        int[] tiles = {R.id.llRemote, R.id.llConsumption, R.id.llCustomerCare, R.id.llFilter, R.id.llSleep,
                R.id.llDiagnosis, R.id.llTimeline, R.id.llProfile, R.id.llKnowYourProduct};
        Class<?>[] screens = {RemoteActivity.class, ConsumptionActivity.class, CustomerCareActivity.class,
                FilterActivity.class, SleepActivity.class, DiagnosisActivity.class, TimelineActivity.class,
                ProfileActivity.class, KnowYourProductActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity consumes the intent it returns, so each pass sees only the
            // activity started by its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void doubleBackExitsAndCloudErrorsShowAsText() throws Exception {
        cloud.addAccount("back@example.com", "pw123456");
        cloud.bindDevice("back@example.com", 3815, "Study");
        // openMain signs in and returns MainActivity with the account's devices already loaded.
        MainActivity main = TestSupport.openMain("back@example.com", "pw123456");

        // the AC is removed from another phone; the filter screen still asks for it
        HetDeviceManagerApi.getInstance().unBind(HetDeviceManager.getInstance().getSelectedDevice(), new IHetCallback() {
            @Override
            public void onSuccess(int code, String msg) {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        // The unbind callback is ignored; waiting on the cloud's own device list is what confirms
        // the device is gone.
        TestSupport.waitFor(() -> cloud.devices("back@example.com").isEmpty());
        main.findViewById(R.id.llFilter).performClick();
        FilterActivity filter = TestSupport.started(FilterActivity.class);
        // The filter screen reports the failed cloud call as the code1 text in a toast, and its
        // remaining time stays at all zeros.
        TestSupport.waitFor(() -> main.getString(R.string.code1).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("00:00:00", ((TextView) filter.findViewById(R.id.tvRemainderTime)).getText().toString());
        filter.finish();

        // The first back press only shows the press-again tip and keeps the activity open; the
        // second, made right after it, finishes the activity, and ShadowProcess records the app's
        // own pid as killed.
        main.onBackPressed();
        assertEquals(main.getString(R.string.tip_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
