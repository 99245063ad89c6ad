/*
 * Checks that the main screen reloads the bound devices on each resume and how the manager's
 * selection follows changes on the cloud. A refresh listener on the HetDeviceManager singleton
 * appends one entry per finished reload, success or failure, and the test waits on that count
 * before each check. Between resumes the test binds one more device on the cloud or unbinds
 * through the SDK API. The listener is removed in finally because the singleton outlives the test.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsalio.open.lib.api.HetDeviceManagerApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.cloud.CloudServer;

/** The bound devices, reloaded on every resume of the main screen, keeping the user's pick. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private static final String ACCOUNT = "devices@example.com";
    private static CloudServer cloud;

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void devicesReloadOnEveryResumeKeepingTheSelection() throws Exception {
        cloud.addAccount(ACCOUNT, "pw123456");
        String bedroom = cloud.bindDevice(ACCOUNT, 3815, "Bedroom");
        String lounge = cloud.bindDevice(ACCOUNT, 3815, "Lounge");
        TestSupport.signIn(ACCOUNT, "pw123456");
        HetDeviceManager devices = HetDeviceManager.getInstance();
        List<String> refreshed = new ArrayList<>();
        devices.setOnRefreshDevices(new HetDeviceManager.OnRefreshDevices() {
            @Override
            public void onSuccess(int i, String s) {
                // s is the device list the reload produced; for no devices it is "[]".
                refreshed.add(s);
            }

            @Override
            public void onFailed(int i, String s) {
                refreshed.add("failed " + i);
            }
        });
        try {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            // The first reload comes from setup's resume.
            TestSupport.waitFor(() -> refreshed.size() == 1);
            assertEquals(Arrays.asList(bedroom, lounge), TestSupport.deviceIds());
            // With nothing picked yet, the first device in the list is selected.
            assertEquals(bedroom, devices.getSelectedDevice().getDeviceId());

            // the user picks the lounge AC; a third one is bound meanwhile: both show after the next resume
            devices.setSelectedDevice(devices.getDevices().get(1));
            String study = cloud.bindDevice(ACCOUNT, 3815, "Study");
            // Pause then resume is what triggers the reload; entry two in refreshed marks its end.
            main.pause().resume();
            TestSupport.waitFor(() -> refreshed.size() == 2);
            assertEquals(Arrays.asList(bedroom, lounge, study), TestSupport.deviceIds());
            assertEquals(lounge, devices.getSelectedDevice().getDeviceId());
            // The pick is kept by device id and the index follows it; here Lounge is still second.
            assertEquals(1, devices.selectIndex());

            // the picked AC is removed (e.g. from another phone): the selection falls back to the first
            unbind(lounge);
            main.pause().resume();
            TestSupport.waitFor(() -> refreshed.size() == 3);
            assertEquals(Arrays.asList(bedroom, study), TestSupport.deviceIds());
            // Lounge is gone, so the selection falls back to index 0, which is now Bedroom.
            assertEquals(bedroom, devices.getSelectedDevice().getDeviceId());

            // none left: no selection
            unbind(bedroom);
            unbind(study);
            main.pause().resume();
            TestSupport.waitFor(() -> refreshed.size() == 4);
            assertEquals(Collections.emptyList(), TestSupport.deviceIds());
            // An empty list leaves the manager with no selected device at all.
            assertNull(devices.getSelectedDevice());
            assertEquals("[]", refreshed.get(3));
            main.pause().stop().destroy();
        } finally {
            // Leaving the listener on the singleton would let later tests append to this list.
            devices.removeOnRefreshDevices();
        }
    }

    /**
     * Unbinds through the SDK the way another phone might, so the app only learns of it on its
     * next reload.
     */
    private static void unbind(String deviceId) {
        // The expected count is taken before the call, since the callbacks here ignore the result.
        int left = cloud.devices(ACCOUNT).size() - 1;
        // The loop scans the manager's whole current list and unbinds each entry whose id matches.
        for (int i = 0; i < HetDeviceManager.getInstance().getDevices().size(); i++) {
            if (HetDeviceManager.getInstance().getDevices().get(i).getDeviceId().equals(deviceId)) {
                HetDeviceManagerApi.getInstance().unBind(HetDeviceManager.getInstance().getDevices().get(i), new IHetCallback() {
                    @Override
                    public void onSuccess(int code, String msg) {
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                    }
                });
            }
        }
        // Returns once the cloud holds one device fewer, so the following resume is sure to see
        // the removal.
        TestSupport.waitFor(() -> cloud.devices(ACCOUNT).size() == left);
    }
}
