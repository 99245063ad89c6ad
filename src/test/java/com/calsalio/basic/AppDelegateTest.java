/*
 * Robolectric tests that drive AppDelegate and the basic SDK classes against a local cloud server,
 * started once in start and shared by the tests. Each test covers one area: picking the server
 * environment by screen or by dialog, building the local database from plain classes and tearing
 * the app down, reporting the phone id and fetching the strategy, a multi-file upload and
 * downloads with progress, the token daemon's sign-out when the account signs in elsewhere, the
 * internet probe, the login presenter, and the SDK screens' prompts. Some tests make their own
 * daemon or probe because onTerminate in another test ends the shared ones.
 */
package com.calsalio.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calsalio.basic.base.NetWorkSwitchActivity;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.base.helper.InternetManaeger;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.login.LoginContract;
import com.calsalio.basic.data.api.login.LoginModel;
import com.calsalio.basic.data.api.login.LoginPresenter;
import com.calsalio.basic.data.api.login.LoginService;
import com.calsalio.basic.data.api.token.TokenDaemon;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.version.lib.ui.activity.HetAboutActivity;
import com.calsalio.version.lib.ui.activity.HetSoftIntroduceActivity;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.quatelix.jack.airconditioning.TestSupport;
import com.quatelix.jack.airconditioning.activity.LoginActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudServer;

/** AppDelegate and the basic SDK parts it sets up. */
@RunWith(RobolectricTestRunner.class)
public class AppDelegateTest {
    /**
     * Set once before any test runs. Tests add accounts, apps and packages to it, and read the
     * requests it received through last.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void switchScreenAndDialogPickTheEnvironment() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        // The listener form opens the environment screen as a started activity. Clicking a row
        // hands the chosen host to the listener and finishes the screen.
        AppDelegate.switchNet(from, "Servers", (INetWorkChangeListener) picked::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        NetWorkSwitchActivity screen = Robolectric.buildActivity(NetWorkSwitchActivity.class, intent).setup().get();
        assertEquals("Servers", screen.getTitle().toString());
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Row 0 picks the test host, as both the listener's value and AppDelegate.isTestHost show.
        shadowOf(list).performItemClick(0);
        assertEquals(Collections.singletonList(AppGlobalHost.TEST_HOST), picked);
        assertTrue(AppDelegate.isTestHost());
        assertTrue(screen.isFinishing());

        // The callback form receives a name rather than a host, and row 1 gives "pre".
        AppDelegate.switchNet(from, "Servers", (INetWorkChangeCallback) picked::add);
        screen = Robolectric.buildActivity(NetWorkSwitchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The list marks the environment picked before, row 0, as checked.
        assertEquals(0, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(1);
        assertEquals("pre", picked.get(picked.size() - 1));
        assertTrue(AppDelegate.isPreHost() && !AppDelegate.isTestHost());

        // the dialog form: the product server; requests still go to the host the setting names
        List<Object> types = new ArrayList<>();
        AppDelegate.switchNet1(from, msg -> types.add(msg.obj));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Row 2 of the dialog is the release environment, and the handler receives "release" in
        // msg.obj.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals(Collections.singletonList("release"), types);
        assertTrue(AppDelegate.isReleaseHost() && !AppDelegate.isPreHost());
        assertEquals(cloud.url(), AppGlobalHost.getHost());
    }

    /**
     * A model class with one field of each type the database mapping must cover: text, integer,
     * real, boolean and bytes.
     */
    static class Room {
        String name;
        int temperature;
        double power;
        boolean on;
        byte[] photo;
    }

    /**
     * A second model, checked here only for the existence of its table.
     */
    static class Schedule {
        long start;
    }

    @Test
    public void localDatabaseAndTerminate() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up version 1 of the local database; the classes added next become tables in the
        // file named after the package with ".db".
        AppDelegate.initActiveAndroidRelative(1);
        AppDelegate.addModelClass(Room.class, Schedule.class);
        File file = app.getDatabasePath(app.getPackageName() + ".db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> columns = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"Room\")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(1) + " " + c.getString(2));
            }
        }
        // The table gets an Id INTEGER column first, then one column per field in declaration
        // order: String becomes TEXT, int and boolean become INTEGER, double becomes REAL and
        // byte[] becomes BLOB.
        assertEquals("[Id INTEGER, name TEXT, temperature INTEGER, power REAL, on INTEGER, photo BLOB]", columns.toString());
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"Schedule"})) {
            assertTrue(c.moveToNext());
        }
        db.close();

        // onTerminate shuts down the image pipeline along with the shared daemon and probe, which
        // is why later tests make their own.
        AppDelegate.onTerminate();
        assertFalse(ImagePipelineFactory.hasBeenInitialized());
    }

    @Test
    public void imeiStrategyUploadsAndDownloadsWithProgress() throws Exception {
        TestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // a phone has an ANDROID_ID (the imei sent); Robolectric starts without one
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Both calls run asynchronously, so the test polls the server's received requests until
        // the imei report with this registration id and a strategy request have arrived.
        AppDelegate.startToAddImei("regid-phone");
        AppDelegate.getStrategy("");
        TestSupport.waitFor(() -> last("imei") != null && "regid-phone".equals(last("imei").get("regId")) && last("strategy") != null);
        // The imei report carries app type version 0 and the ANDROID_ID set above; the strategy
        // request carries the "test" channel.
        assertEquals("0", last("imei").get("appTypeVersion"));
        assertEquals("a1b2c3d4e5f60718", last("imei").get("imei"));
        assertEquals("test", last("strategy").get("channel"));
        // the value the cloud answers is kept as the strategy
        TestSupport.waitFor(() -> "a1b2c3d4e5f60718".equals(SharePreferencesUtil.getString(app, "strategy")));

        // two files in one upload, each reporting its progress up to its length
        File a = new File(app.getFilesDir(), "a.txt");
        File b = new File(app.getFilesDir(), "b.txt");
        Files.write(a.toPath(), new byte[3000]);
        Files.write(b.toPath(), new byte[5000]);
        List<Long> done = new ArrayList<>();
        Object[] reply = new Object[1];
        // The progress callback records the length when written equals it, or -1 otherwise, so
        // done holds 3000 and 5000 only if each file reported its full count. reply receives the
        // response code or the error.
        Api.getInstance().uploadFiles("/v1/app/cms/app/upgrade/upload", "photo",
                (written, length) -> done.add(written == length ? length : -1), a, b)
                .subscribe(r -> reply[0] = r.getCode(), e -> reply[0] = e);
        TestSupport.waitFor(() -> reply[0] != null);
        assertEquals(0, reply[0]);
        assertTrue(done.contains(3000L) && done.contains(5000L));
        // The server sees both file names under the field "photo", and their total size, 3000 +
        // 5000 = 8000.
        assertEquals("a.txt,b.txt", last("upload").get("photo"));
        assertEquals("8000", last("upload").get("photo.size"));

        // downloads: into a folder, and the Rx form into the app's external files; a missing file fails
        byte[] body = new byte[100 * 1024];
        // A fixed seed gives the same 100 KB body on every run; the server offers it as package 1
        // under the URL built next.
        new java.util.Random(39).nextBytes(body);
        cloud.offerPackage("1", "app.download", "1", "1.0", "", false, body);
        String url = cloud.url() + "/files/app.download-1.apk";
        Progress one = new Progress();
        // downloadFile writes into the given folder under the given name. path, set in onComplete,
        // marks the end, after which the bytes and the last reported count are compared.
        Api.getInstance().downloadFile(url, app.getFilesDir().getPath(), "copy.bin", one);
        TestSupport.waitFor(() -> one.path != null);
        assertArrayEquals(body, Files.readAllBytes(new File(one.path).toPath()));
        assertEquals(body.length, one.read);
        Progress rx = new Progress();
        Api.getInstance().rxdownload(url, "downloads", rx);
        TestSupport.waitFor(() -> rx.path != null);
        // Waits and then runs the main looper, so any completion callback posted after path was
        // set has run before the test checks that completed is exactly 1.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, rx.completed);
        // The Rx form keeps the file name from the URL and saves the file under the app's external
        // files directory of the given type.
        assertEquals(new File(app.getExternalFilesDir("downloads"), "app.download-1.apk").getPath(), rx.path);
        Progress missing = new Progress();
        Api.getInstance().downloadFile(cloud.url() + "/files/none.apk", app.getFilesDir().getPath(), "none.bin", missing);
        TestSupport.waitFor(() -> missing.failure != null);
        // A URL the server has no file for ends in onFailed with this message, not in onComplete.
        assertEquals("server contact failed", missing.failure.getMessage());
    }

    /**
     * Returns the newest request of a kind the server received, or null if none has arrived yet,
     * so it can sit inside polling conditions.
     */
    private static Map<String, String> last(String kind) {
        List<Map<String, String>> all = cloud.received(kind);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * The fields are volatile because the download callbacks arrive on other threads while the
     * test thread polls them; completed counts the onComplete calls.
     */
    static final class Progress implements DownloadProgressListener {
        volatile String path;
        volatile long read;
        volatile int completed;
        volatile Throwable failure;

        @Override
        public void onStart() {
        }

        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            read = bytesRead;
        }

        @Override
        public void onComplete(String path) {
            completed++;
            this.path = path;
        }

        @Override
        public void onFailed(Throwable e) {
            failure = e;
        }
    }

    @Test
    public void tokenDaemonPostsOthersLoginAndMainSignsOut() throws Exception {
        String account = "daemon@example.com";
        cloud.addAccount(account, "pw-daemon");
        // The account gets a bound device before MainActivity opens with it.
        cloud.bindDevice(account, 3815, "Hall");
        MainActivity main = TestSupport.openMain(account, "pw-daemon");
        List<Object> others = new ArrayList<>();
        // Records every "othersLogin" event so the test can count them.
        RxManage.getInstance().register("othersLogin", others::add);
        // a daemon of its own: the shared one ends for good once an earlier test's onTerminate stops it
        TokenDaemon daemon = new TokenDaemon();
        // The daemon checks every 300 ms. After a second with the account signed in only here, no
        // event has been posted.
        daemon.start(300);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertTrue(others.isEmpty());

        // signed in on another phone: the next check posts "othersLogin"; MainActivity hears "loginout"
        cloud.signInElsewhere(account);
        // One event, plus MainActivity finishing, shows that the sign-out reached both the bus and
        // the screen.
        TestSupport.waitFor(() -> others.size() == 1 && main.isFinishing());
        daemon.stop();
        RxManage.getInstance().unregister("othersLogin");
        // Afterwards the SDK is signed out and the next activity started is LoginActivity.
        assertFalse(HetSdk.getInstance().isAuthLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void internetProbeReportsLossAndReturn() throws Exception {
        // Saved so the finally block can restore the host for later tests.
        String host = System.getProperty("het.host");
        List<Object> states = Collections.synchronizedList(new ArrayList<>());
        List<Object> events = new ArrayList<>();
        RxBus.getInstance().register("nointernet", events::add, AppDelegateTest.class);
        RxBus.getInstance().register("internet", events::add, AppDelegateTest.class);
        // a probe of its own: the shared one ends for good once an earlier test's onTerminate releases it
        InternetManaeger probe = new InternetManaeger();
        probe.addObserver((o, state) -> states.add(state));
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so probes to it fail.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        try {
            System.setProperty("het.host", "http://127.0.0.1:" + closed);
            probe.wakeup();
            // A state of 2 and "no internet" on the bus mark the loss.
            TestSupport.waitFor(() -> states.contains(2) && events.contains("no internet"));
        } finally {
            System.setProperty("het.host", host);
        }
        // With the host restored, the next probe reports state 1 and "internet is ok".
        probe.wakeup();
        TestSupport.waitFor(() -> states.contains(1) && events.contains("internet is ok"));
        // Releasing the probe and clearing this class's bus registrations stop them from reaching
        // other tests.
        probe.release();
        RxBus.getInstance().clear(AppDelegateTest.class);
    }

    @Test
    public void loginPresenterSignsInWithThePassword() {
        // Registers the app's id and secret with the server so that login requests made with them
        // are accepted.
        cloud.addApp(AppConstant.APPID, AppConstant.APP_SECRET);
        List<String> outcomes = new ArrayList<>();
        LoginContract.View view = new LoginContract.View() {
            @Override
            public void loginSuccess() {
                outcomes.add("ok");
            }

            @Override
            public void loginFailed(String msg) {
                outcomes.add(msg);
            }
        };
        LoginModel model = new LoginModel();
        // For this model, TUtil.getTT resolves to LoginService.
        assertEquals(LoginService.class, TUtil.getTT(model));
        LoginPresenter presenter = new LoginPresenter();
        presenter.setVM(view, model);
        // A wrong password reaches loginFailed with the server's message. The right one reaches
        // loginSuccess, marks the token as logged in and saves the account.
        presenter.login(CloudServer.ACCOUNT, "wrong password");
        TestSupport.waitFor(() -> outcomes.size() == 1);
        assertEquals("account or password wrong", outcomes.get(0));
        presenter.login(CloudServer.ACCOUNT, CloudServer.PASSWORD);
        TestSupport.waitFor(() -> outcomes.size() == 2);
        assertEquals("ok", outcomes.get(1));
        assertTrue(TokenManager.getInstance().isLogin());
        assertEquals(CloudServer.ACCOUNT, SharePreferencesUtil.getString(RuntimeEnvironment.getApplication(), "login_account"));
        // the password, as sent, is written to no log
        String sent = MD5.encrypt4login(CloudServer.PASSWORD, AppConstant.APP_SECRET);
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, String.valueOf(log.msg).contains(sent));
        }
        // Logging out through the same model returns response code 0.
        Object[] out = new Object[1];
        model.logout().subscribe(r -> out[0] = r.getCode(), e -> out[0] = e);
        TestSupport.waitFor(() -> out[0] != null);
        assertEquals(0, out[0]);
    }

    /** Prompt dialogs the screen shows (other tests' screens may still listen on the shared bus). */
    private static List<AlertDialog> prompts(android.app.Activity screen) {
        // A dialog's context wraps its activity, so comparing the base context keeps only this
        // screen's dialogs.
        List<AlertDialog> own = new ArrayList<>();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == screen) {
                own.add((AlertDialog) d);
            }
        }
        return own;
    }

    @Test
    public void sdkScreensPromptOnlyWhileShownAndLeadToSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HetSoftIntroduceActivity> c = Robolectric.buildActivity(HetSoftIntroduceActivity.class).setup();
        HetSoftIntroduceActivity screen = c.get();
        // The version_dialog event carries the prompt's title, message and positive button text.
        HetPromptDialogEvent event = new HetPromptDialogEvent();
        event.setTitle("Update");
        event.setMsg("Install it now?");
        event.setPositiveInfo("Install");
        RxBus.getInstance().post("version_dialog", event);
        ShadowLooper.idleMainLooper();
        assertEquals(1, prompts(screen).size());
        assertEquals("Install it now?", shadowOf(prompts(screen).get(0)).getMessage().toString());
        prompts(screen).get(0).dismiss();
        // Once the screen is stopped, posting the same event shows no new prompt, so the count
        // stays at 1.
        c.pause().stop();
        RxBus.getInstance().post("version_dialog", event);
        ShadowLooper.idleMainLooper();
        assertEquals(1, prompts(screen).size());
        c.start().resume();

        // tips shows its text as a toast.
        screen.tips("Saved");
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        screen.jumpToTarget(HetAboutActivity.class);
        assertEquals(HetAboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The positive button of the missing-permission dialog opens this app's details page in
        // the system settings.
        screen.showMissingPermissionDialog();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }
}
