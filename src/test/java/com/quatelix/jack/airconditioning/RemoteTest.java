package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.RemoteActivity;
import com.quatelix.jack.airconditioning.dialog.UpgradeDialog;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.views.TemperatureView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

/** The remote screen against the cloud stand-in's air conditioners. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    private static final String PASSWORD = "remote123";
    private static int accounts;
    private static CloudServer cloud;
    private static MainActivity menu;
    private static ActivityController<RemoteActivity> screen;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    /** The selected AC's state as it reports it, and offline/online. */
    @Test
    public void showsTheLiveStateOfTheSelectedAc() throws Exception {
        String account = account();
        String id = cloud.bindDevice(account, 1001, "Bedroom");
        cloud.operate(id, "{\"OnOffSet\":1,\"WorkModeSet\":4,\"FanSpeedSet\":3,\"SwingSet\":1,\"TempSet\":\"22\"}");
        RemoteActivity remote = openRemote(account);
        until(() -> "22".equals(text(remote, R.id.tvCurrentTemp)));
        assertEquals(R.drawable.logo_switch, drawableId(remote, R.id.ivOn));
        assertEquals(0xFF000000, color(remote, R.id.tvHeat));
        assertEquals(0xFFFFFFFF, color(remote, R.id.tvCool));
        assertEquals(0xFF000000, color(remote, R.id.btnMedium));
        assertEquals(0xFF000000, color(remote, R.id.btnSwing));

        cloud.operate(id, "{\"TempSet\":\"28\"}");
        until(() -> "28".equals(text(remote, R.id.tvCurrentTemp)));

        cloud.setOnline(id, false);
        cloud.operate(id, "{\"TempSet\":\"20\"}");
        // tapping the mode it is in sends nothing while online
        until(() -> {
            remote.findViewById(R.id.tvHeat).performClick();
            return remote.getString(R.string.tip_equipment_offline).equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("28", text(remote, R.id.tvCurrentTemp));
        cloud.setOnline(id, true);
        until(() -> "20".equals(text(remote, R.id.tvCurrentTemp)));
    }

    /** Power, mode, turbo, fan, swing, sleep and temperature (buttons and dial) reach the AC and come back. */
    @Test
    public void controlsReachTheAcAndComeBack() throws Exception {
        String account = account();
        String id = cloud.bindDevice(account, 1001, "Bedroom");
        RemoteActivity remote = openRemote(account);
        until(() -> "26".equals(text(remote, R.id.tvCurrentTemp)));
        tap(remote, R.id.ivOn, id, "OnOffSet", "1");
        tap(remote, R.id.tvHeat, id, "WorkModeSet", "4");
        tap(remote, R.id.tvTurbo, id, "TurboSet", "1");
        tap(remote, R.id.btnHigh, id, "FanSpeedSet", "4");
        tap(remote, R.id.btnSwing, id, "SwingSet", "1");
        tap(remote, R.id.btnSwing, id, "SwingSet", "2");
        tap(remote, R.id.btnSleep, id, "SleepSet", "1");
        tap(remote, R.id.ivMinus, id, "TempSet", "25");
        dial(remote, "23");
        until(() -> "23".equals(state(id, "TempSet")) && !loading());
        close();

        RemoteActivity next = openRemote();
        until(() -> "23".equals(text(next, R.id.tvCurrentTemp)));
        assertEquals(R.drawable.logo_switch, drawableId(next, R.id.ivOn));
        for (int view : new int[]{R.id.tvHeat, R.id.tvTurbo, R.id.btnHigh, R.id.btnSleep}) {
            assertEquals(0xFF000000, color(next, view));
        }
        assertEquals(0xFFFFFFFF, color(next, R.id.btnSwing));
    }

    /** The control rules: nothing but power while off; fan and sleep only in the modes that have them; 17..30 degrees; fan tapped twice is auto. */
    @Test
    public void controlsKeepTheirRules() throws Exception {
        String account = account();
        String id = cloud.bindDevice(account, 1001, "Bedroom");
        RemoteActivity remote = openRemote(account);
        until(() -> "26".equals(text(remote, R.id.tvCurrentTemp)));
        remote.findViewById(R.id.tvHeat).performClick();
        remote.findViewById(R.id.ivPlusTemp).performClick();
        run(1000);
        assertFalse(loading());
        assertEquals("1", state(id, "WorkModeSet"));
        assertEquals("26", state(id, "TempSet"));

        cloud.operate(id, "{\"OnOffSet\":1,\"WorkModeSet\":2,\"TempSet\":\"17\"}");
        until(() -> "17".equals(text(remote, R.id.tvCurrentTemp)));
        remote.findViewById(R.id.btnHigh).performClick();
        remote.findViewById(R.id.btnSleep).performClick();
        run(1000);
        assertFalse(loading());
        assertEquals("1", state(id, "FanSpeedSet"));
        assertEquals("2", state(id, "SleepSet"));
        remote.findViewById(R.id.ivMinus).performClick();
        run(1000);
        until(() -> !loading());
        assertEquals("17", text(remote, R.id.tvCurrentTemp));
        assertEquals("17", state(id, "TempSet"));

        tap(remote, R.id.tvCool, id, "WorkModeSet", "1");
        tap(remote, R.id.btnLow, id, "FanSpeedSet", "2");
        tap(remote, R.id.btnLow, id, "FanSpeedSet", "1");
    }

    /** A command the cloud can't deliver (the AC dropped off since its last report) is reported and undone on screen. */
    @Test
    public void failedSendIsShownAndUndone() throws Exception {
        String account = account();
        String id = cloud.bindDevice(account, 1001, "Bedroom");
        cloud.operate(id, "{\"OnOffSet\":1}");
        RemoteActivity remote = openRemote(account);
        until(() -> R.drawable.logo_switch == drawableId(remote, R.id.ivOn));
        cloud.setOnline(id, false);
        remote.findViewById(R.id.ivOn).performClick();
        assertEquals(R.drawable.logo_switch_close, drawableId(remote, R.id.ivOn));
        until(() -> remote.getString(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
        run(5000);
        assertEquals(R.drawable.logo_switch, drawableId(remote, R.id.ivOn));
        assertEquals("1", state(id, "OnOffSet"));
    }

    /** Another AC picked from the title-bar popup is shown and controlled; the first one no longer reaches the screen. */
    @Test
    public void picksAnotherAcFromTheTitleBar() throws Exception {
        String account = account();
        String first = cloud.bindDevice(account, 1001, "Living room");
        String second = cloud.bindDevice(account, 1001, "Bedroom");
        cloud.operate(second, "{\"OnOffSet\":1,\"TempSet\":\"19\"}");
        RemoteActivity remote = openRemote(account);
        until(() -> "26".equals(text(remote, R.id.tvCurrentTemp)));

        TestSupport.pickDevice(remote, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(2, ((ListView) popup.getContentView().findViewById(R.id.lvDevice)).getAdapter().getCount());
        assertFalse(popup.isShowing());
        assertEquals(second, HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());
        until(() -> "19".equals(text(remote, R.id.tvCurrentTemp)));

        tap(remote, R.id.ivPlusTemp, second, "TempSet", "20");
        cloud.operate(first, "{\"TempSet\":\"30\"}");
        run(10000);
        assertEquals("20", text(remote, R.id.tvCurrentTemp));
        assertEquals("30", state(first, "TempSet"));
    }

    /** A Wi-Fi module firmware: prompt, standby, progress, success; the AC runs the new version. */
    @Test
    public void upgradesTheWifiFirmware() throws Exception {
        String account = account();
        String id = cloud.bindDevice(account, 1001, "Bedroom");
        cloud.operate(id, "{\"OnOffSet\":1}");
        cloud.offerFirmware("1.1.0", false);
        try {
            Dialog upgrade = startUpgrade(openRemote(account));
            until(() -> shown(upgrade).matches("\\d+%"));
            assertEquals("2", state(id, "OnOffSet"));
            cloud.passTime(8000);
            until(() -> shown(upgrade).equals(upgrade.getContext().getString(R.string.device_fireware_upgrades_complete)));
            assertEquals("1.1.0", cloud.firmwareVersion(id));
            idle(2000);
            assertFalse(upgrade.isShowing());
        } finally {
            cloud.offerFirmware(null, false);
        }
    }

    /** A main-board firmware fails when the AC drops off, and times out when the cloud stays silent. */
    @Test
    public void pcbUpgradeFailsAndTimesOut() throws Exception {
        String account = account();
        String id = cloud.bindDevice(account, 1001, "Bedroom");
        cloud.offerFirmware("2.0.0", true);
        try {
            RemoteActivity remote = openRemote(account);
            Dialog upgrade = startUpgrade(remote);
            until(() -> shown(upgrade).matches("\\d+%"));
            cloud.setOnline(id, false);
            String failed = remote.getString(R.string.device_fireware_upgrade_failed);
            until(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && !upgrade.isShowing());
            cloud.setOnline(id, true);
            assertEquals("1.0.0", cloud.firmwareVersion(id));
            close();

            Dialog again = startUpgrade(openRemote());
            int toasts = ShadowToast.shownToastCount();
            ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
            ShadowLooper.idleMainLooper();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            idle(3000);
            assertFalse(again.isShowing());
        } finally {
            cloud.offerFirmware(null, false);
        }
    }

    /** A main-board firmware: polls that all report 100 before the screen handles them confirm it once. */
    @Test
    public void pcbUpgradeIsConfirmedOnce() throws Exception {
        String account = account();
        String id = cloud.bindDevice(account, 1001, "Bedroom");
        cloud.offerFirmware("2.1.0", true);
        try {
            Dialog upgrade = startUpgrade(openRemote(account));
            until(() -> shown(upgrade).matches("[1-9]\\d*%")); // the cloud has answered a poll
            int confirms = cloud.received("confirmSuccess").size();
            cloud.passTime(8000);
            Thread.sleep(2500); // two polls or more answer 100 before the screen handles any
            until(() -> shown(upgrade).equals(upgrade.getContext().getString(R.string.device_fireware_upgrades_complete)));
            run(1000);
            assertEquals(confirms + 1, cloud.received("confirmSuccess").size());
            assertEquals("2.1.0", cloud.firmwareVersion(id));
        } finally {
            cloud.offerFirmware(null, false);
        }
    }

    /** With no AC bound the screen says so and closes on confirm. */
    @Test
    public void noDeviceNotice() throws Exception {
        RemoteActivity remote = openRemote(account());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(remote.getString(R.string.tip_not_device),
                ((TextView) notice.findViewById(R.id.common_dialog_message)).getText().toString());
        notice.findViewById(R.id.tv_common_dialog_confirm).performClick();
        idle(300);
        assertTrue(remote.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** A new account of the stand-in, so the tests don't see each other's devices. */
    private static String account() {
        String account = "remote" + (++accounts) + "@example.com";
        cloud.addAccount(account, PASSWORD);
        return account;
    }

    /** Signs in and opens the remote screen from the main menu. */
    private static RemoteActivity openRemote(String account) throws Exception {
        menu = TestSupport.openMain(account, PASSWORD);
        return openRemote();
    }

    /** Taps Remote on the main menu until the device list has loaded and it opens. */
    private static RemoteActivity openRemote() {
        TestSupport.waitFor(() -> {
            menu.findViewById(R.id.llRemote).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && RemoteActivity.class.getName().equals(next.getComponent().getClassName());
        });
        screen = Robolectric.buildActivity(RemoteActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        return screen.get();
    }

    /** The user leaves the remote screen. */
    private static void close() {
        screen.pause().stop().destroy();
    }

    /** Lets the screen's clock run (polls, delayed sends) until the condition holds, at most 20 s. */
    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(100);
            Thread.sleep(10);
        }
    }

    /** Lets the screen's clock run that long, with time for the replies of its polls to arrive. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            idle(100);
            Thread.sleep(10);
        }
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Taps the view and waits until the AC holds the value and the send has finished. */
    private static void tap(Activity remote, int view, String deviceId, String field, String value) throws Exception {
        remote.findViewById(view).performClick();
        until(() -> value.equals(state(deviceId, field)) && !loading());
    }

    /** Drags the dial to the temperature's place and lets go, as the user does. */
    private static void dial(RemoteActivity remote, String temp) {
        TemperatureView dial = remote.findViewById(R.id.temperatureView);
        float bottom = dial.getHeight() - 10 * remote.getResources().getDisplayMetrics().density;
        float y = bottom - dial.getTemperatureRotate(temp) / 90f * bottom;
        long t = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Waits for the upgrade prompt, taps "Upgrade now" (the cancel slot) and returns the progress dialog. */
    private static Dialog startUpgrade(RemoteActivity remote) throws Exception {
        until(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView now = prompt.findViewById(R.id.tv_common_dialog_cancel);
        assertEquals(remote.getString(R.string.sure_update), now.getText().toString());
        now.performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        // one task at a time, so that nothing after the upgrade's start (e.g. the cloud's answer) has run yet
        while (!(ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing())) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The last line of text a dialog shows. */
    private static String shown(Dialog d) {
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) root.getChildAt(root.getChildCount() - 1)).getText().toString();
    }

    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof CommonProgressDialog && d.isShowing();
    }

    private static String state(String deviceId, String field) {
        return cloud.deviceState(deviceId).get(field).getAsString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    private static int drawableId(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        return shadowOf(d).getCreatedFromResId();
    }
}
