package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.SleepActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/** The sleep schedule goes to the AC (setConfigurationData) and comes back when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class SleepSendTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void sendsTheScheduleAndRestoresIt() throws Exception {
        String account = "sleep-send@example.com";
        cloud.addAccount(account, "sleep123");
        String id = cloud.bindDevice(account, 1001, "Bedroom");
        MainActivity main = TestSupport.openMain(account, "sleep123");

        // The controller is kept so the first screen can be paused, stopped and destroyed before
        // the second one opens.
        ActivityController<SleepActivity> screen = openSleep(main);
        SleepActivity sleep = screen.get();
        // Wheel positions, not texts: interval position 0 and length position 1 are expected back
        // as "1 hours" and "2 hours", and start time 0,0 is read from tvStartTime, not assumed.
        pick(sleep, R.id.rlIntervals, 0);
        pick(sleep, R.id.rlStartTime, 0, 0);
        pick(sleep, R.id.rlLengthSleep, 1);
        sleep.findViewById(R.id.tvStart).performClick();
        // The send is answered asynchronously, so waitFor idles the main looper until the success
        // toast shows, failing after 30 s.
        TestSupport.waitFor(() -> sleep.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));

        String[] start = text(sleep, R.id.tvStartTime).split(":");
        int hour = Integer.parseInt(start[0]);
        JsonObject sent = cloud.sleepConfig(id);
        // One-hour steps over two hours give two entries: slot 2 is one hour after slot 1, and
        // slot 3 stays 0. With a shown start of 23:30, Hour1 is (23+3)%24 = 2 and Hour2 is
        // (23+4)%24 = 3.
        assertEquals(2, sent.get("TimeNumers").getAsInt());
        // the AC takes its hours 3 h ahead of the phone's clock
        assertEquals((hour + 3) % 24, sent.get("Hour1").getAsInt());
        assertEquals((hour + 4) % 24, sent.get("Hour2").getAsInt());
        // Whole-hour steps keep the start's minutes in the second slot.
        assertEquals(Integer.parseInt(start[1]), sent.get("Minute2").getAsInt());
        assertEquals(17, sent.get("Temp2").getAsInt());
        assertEquals(5, sent.get("Mode2").getAsInt());
        assertEquals(0, sent.get("Hour3").getAsInt());
        // With the first instance destroyed, what the second screen shows cannot come from that
        // instance's state.
        screen.pause().stop().destroy();

        SleepActivity again = openSleep(main).get();
        // One row for each of the two entries sent.
        assertEquals(2, ((ListView) again.findViewById(R.id.lvSleep)).getAdapter().getCount());
        assertEquals("1 hours", text(again, R.id.tvIntervals));
        assertEquals("2 hours", text(again, R.id.tvLengthSleep));
        assertEquals(String.join(":", start), text(again, R.id.tvStartTime));
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each open consumes the
     * start caused by its own click; setup then creates, starts and resumes the screen.
     */
    private static ActivityController<SleepActivity> openSleep(MainActivity main) {
        main.findViewById(R.id.llSleep).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SleepActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SleepActivity.class, intent).setup();
    }

    /** Opens the row's picker, turns its wheels to the positions and submits. */
    private static void pick(Activity a, int row, int... positions) {
        a.findViewById(row).performClick();
        TestSupport.pickWheels(a.getString(R.string.submit), positions);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
