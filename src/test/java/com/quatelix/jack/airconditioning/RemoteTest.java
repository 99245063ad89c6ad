package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalio.ui.sdk.CommonProgressDialog;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.RemoteActivity;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.views.TemperatureView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

/** The remote screen (J10-J14) against the cloud stand-in's air conditioners. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    private static final String PASSWORD = "remote123";
    private static int accounts;
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    /** J10: the selected AC's state as it reports it, and offline/online. */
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
        until(() -> {
            remote.findViewById(R.id.ivOn).performClick();
            return remote.getString(R.string.tip_equipment_offline).equals(ShadowToast.getTextOfLatestToast());
        });
        idle(1000);
        assertEquals("1", state(id, "OnOffSet"));
    }

    /** J11: power, mode, turbo, fan, swing, sleep and temperature (buttons and dial) reach the AC and come back. */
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
        tap(remote, R.id.btnSleep, id, "SleepSet", "1");
        tap(remote, R.id.ivMinus, id, "TempSet", "25");
        dial(remote, "23");
        until(() -> "23".equals(state(id, "TempSet")) && !loading());
        remote.finish();

        RemoteActivity next = openRemote(account);
        until(() -> "23".equals(text(next, R.id.tvCurrentTemp)));
        assertEquals(R.drawable.logo_switch, drawableId(next, R.id.ivOn));
        for (int view : new int[]{R.id.tvHeat, R.id.tvTurbo, R.id.btnHigh, R.id.btnSwing, R.id.btnSleep}) {
            assertEquals(0xFF000000, color(next, view));
        }
    }

    /** J12: another AC picked from the title-bar popup is shown and controlled; the first one no longer reaches the screen. */
    @Test
    public void picksAnotherAcFromTheTitleBar() throws Exception {
        String account = account();
        String first = cloud.bindDevice(account, 1001, "Living room");
        String second = cloud.bindDevice(account, 1001, "Bedroom");
        cloud.operate(second, "{\"OnOffSet\":1,\"TempSet\":\"19\"}");
        RemoteActivity remote = openRemote(account);
        until(() -> "26".equals(text(remote, R.id.tvCurrentTemp)));

        remote.findViewById(R.id.ivBarRight).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lvDevice);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(popup.isShowing());
        assertEquals(second, HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());
        until(() -> "19".equals(text(remote, R.id.tvCurrentTemp)));

        tap(remote, R.id.ivPlusTemp, second, "TempSet", "20");
        cloud.operate(first, "{\"TempSet\":\"30\"}");
        run(10000);
        assertEquals("20", text(remote, R.id.tvCurrentTemp));
        assertEquals("30", state(first, "TempSet"));
    }

    /** J14: with no AC bound the screen says so and closes on confirm. */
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

    /** Signs in, and taps Remote on the main menu until the device list has loaded and it opens. */
    private static RemoteActivity openRemote(String account) throws Exception {
        TestSupport.signIn(account, PASSWORD);
        MainActivity main = TestSupport.started(MainActivity.class);
        TestSupport.waitFor(() -> {
            main.findViewById(R.id.llRemote).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return TestSupport.started(RemoteActivity.class);
    }

    /** Lets the screen's clock run (polls, delayed sends) until the condition holds, at most 20 s. */
    static void until(Callable<Boolean> condition) throws Exception {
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
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            idle(100);
            Thread.sleep(10);
        }
    }

    static void idle(long millis) {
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

    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof CommonProgressDialog && d.isShowing();
    }

    private static String state(String deviceId, String field) {
        return cloud.deviceState(deviceId).get(field).getAsString();
    }

    static String text(Activity a, int id) {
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
