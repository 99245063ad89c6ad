package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.dlg.HetCommPrompDialog;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.version.lib.ui.activity.HetAboutActivity;
import com.calsalio.version.lib.ui.activity.HetVersionUpdateActivity;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.quatelix.jack.airconditioning.activity.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.cloud.CloudServer;

/** The app update, from the check at MainActivity's start to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    private static final String PKG = "com.quatelix.jack.airconditioning";
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    @After
    public void nothingNewer() {
        // the installed versionCode is 1: the cloud offers nothing newer to the tests that follow
        cloud.offerPackage("1", PKG, "1", "1.0", "", false, new byte[1]);
    }

    /**
     * The latest dialog counts only while it is showing, so a dismissed prompt reads as null, and
     * waitFor loops keep polling until a new one appears.
     */
    private static Dialog latestShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // 200 KiB of seeded random bytes give the same content on every run, and the downloaded
        // file is compared with it byte for byte.
        byte[] apk = new byte[200 * 1024];
        new Random(8).nextBytes(apk);
        // Version code "2" against the installed 1 makes this offer newer; false leaves it
        // optional, so the prompt keeps its cancel.
        cloud.offerPackage("1", PKG, "2", "2.0", "Faster remote", false, apk);
        TestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // signIn leaves MainActivity as the next started activity, so this intent is the one
        // sign-in asked for.
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();

        // the start's check prompts for the newer version; Download hands it to the service
        TestSupport.waitFor(() -> latestShown() instanceof CommonDialog);
        Dialog prompt = latestShown();
        assertEquals("New version: 2.0", ((TextView) prompt.findViewById(R.id.common_dialog_title)).getText().toString());
        // Clearing first makes the next started service the one the Download click starts.
        shadowOf(app).clearStartedServices();
        prompt.findViewById(R.id.tv_common_dialog_confirm).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HetUpdateService.class.getName(), service.getComponent().getClassName());
        // The prompt's download saves under "clife/version", while the update screen's button
        // below uses "AppVersion".
        assertEquals("clife/version", service.getStringExtra("savePath"));

        // (an earlier run of the app, ended during its download, left its flag stored)
        SharePreferencesUtil.putBoolean(app, "updating", true);
        // About: the red dot, and the row opens the update screen
        HetAboutActivity.startAboutActivity(main);
        HetAboutActivity about = Robolectric.buildActivity(HetAboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View row = about.findViewById(R.id.iv_update_version);
        android.widget.ImageView dot = row.findViewById(R.id.item_view_right_image);
        // (the row takes clicks from its listener on; the red dot comes with the check's answer)
        TestSupport.waitFor(() -> dot.getDrawable() != null);
        row.performClick();
        HetVersionUpdateActivity update = Robolectric.buildActivity(HetVersionUpdateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Faster remote", ((TextView) update.findViewById(R.id.tv_app_info_1)).getText().toString());
        Button button = update.findViewById(R.id.btn_update);
        assertEquals("Update now", button.getText().toString());

        // the button starts the download; its events reach the screen, the notification and the prompt
        button.performClick();
        service = shadowOf(app).getNextStartedService();
        assertEquals("AppVersion", service.getStringExtra("savePath"));
        // Robolectric does not run started services itself, so the service is built from the
        // captured intent, and startCommand(0, 1) runs one start with flags 0 and start id 1.
        Robolectric.buildService(HetUpdateService.class, service).create().startCommand(0, 1);
        TestSupport.waitFor(() -> button.getText().toString().equals("Install now"));
        // The service stores the downloaded file's path under "apkUri", named from the package and
        // version name, and the offered version code under "appVersion".
        String path = SharePreferencesUtil.getString(app, "apkUri");
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        assertTrue(path.endsWith("AppVersion/" + PKG + "-2.0.apk"));
        assertEquals(2, SharePreferencesUtil.getInt(app, "appVersion"));
        assertFalse(HetUpdateService.updating);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Download complete, tap to install",
                shadowOf(shadowOf(nm).getNotification(1001)).getContentText().toString());
        // "version_dialog": both the SDK screen and the app's BaseActivity (MainActivity) prompt to install
        List<Context> prompting = new ArrayList<>();
        // A Dialog's context wraps the activity it was built for, so getBaseContext gives back the
        // screen that shows each install prompt.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof HetCommPrompDialog && d.isShowing()) {
                prompting.add(((ContextWrapper) d.getContext()).getBaseContext());
            }
        }
        assertTrue(prompting.contains(update) && prompting.contains(main));
        ((HetCommPrompDialog) latestShown()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The install intent is started on the main looper, so it is idled before the intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // (a content Uri, or a file Uri where FileProvider kept an earlier test's folder)
        assertTrue(install.getData().getPath().endsWith("/AppVersion/" + PKG + "-2.0.apk"));
    }

    @Test
    public void onlyNewerVersionsPromptAndForcedUpdateEndsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the same version as installed: no prompt; About says up to date and the row takes no clicks
        cloud.offerPackage("1", PKG, "1", "1.0", "Same", false, new byte[10]);
        // Built without an intent, outside sign-in, so its start check runs against the offer just
        // set.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HetAboutActivity about = Robolectric.buildActivity(HetAboutActivity.class).setup().get();
        View row = about.findViewById(R.id.iv_update_version);
        // The row stops taking clicks once the check has answered with nothing newer, so this also
        // waits for that answer.
        TestSupport.waitFor(() -> !row.isClickable());
        // No CommonDialog may be showing: the same version brings no prompt.
        assertNull(latestShown() instanceof CommonDialog ? latestShown() : null);

        // a forced update already downloaded: install only, no cancel; installing ends the app
        cloud.offerPackage("1", PKG, "3", "3.0", "Required", true, new byte[10]);
        // Stored version 3 and an APK path make the app treat the forced version as already
        // downloaded, so the prompt offers install only.
        SharePreferencesUtil.putInt(app, "appVersion", 3);
        SharePreferencesUtil.putString(app, "apkUri", app.getFilesDir() + "/x.apk");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> latestShown() instanceof CommonDialog);
        Dialog prompt = latestShown();
        assertEquals(View.GONE, prompt.findViewById(R.id.tv_common_dialog_cancel).getVisibility());
        SecurityManager before = System.getSecurityManager();
        // The manager allows every permission, including restoring the previous manager in
        // finally, but turns System.exit into a SecurityException that carries the status, so
        // ending the app stops the click instead of the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            prompt.findViewById(R.id.tv_common_dialog_confirm).performClick();
            // Reached only if the click returns without calling System.exit.
            fail("the forced update did not end the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Besides exit(0), the process is killed; ShadowProcess records that instead of acting on
        // it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The installer intent is started before the app ends.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(about.isFinishing());
    }
}
