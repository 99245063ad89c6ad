package com.calsalio.h5.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.biz.H5BasePlugManager;
import com.calsalio.h5.sdk.biz.H5PlugUpdateController;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.open.lib.api.HetH5Api;
import com.calsalio.ui.sdk.CommonDialog;
import com.google.gson.Gson;
import com.quatelix.jack.airconditioning.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/** J36: the H5 plug of a device fetched, unzipped and announced; a newer one installed once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class H5PlugTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    /** The plug files go to the run's own external storage, not the machine's /data. */
    @Before
    public void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the services the code started and the main looper (with its delayed posts) until cond holds. */
    static void await(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                        .create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(20);
        }
    }

    static DeviceBean device(String deviceId, int productId) {
        return new Gson().fromJson("{\"deviceId\":\"" + deviceId + "\",\"productId\":" + productId + "}", DeviceBean.class);
    }

    /** The statuses a plug run broadcasts; its last (1006) comes 50 ms after the path, so a next run waits for it. */
    static List<Integer> statuses(Context context) {
        List<Integer> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                statuses.add(((H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA")).getStatus());
            }
        }, new IntentFilter(H5BasePlugManager.getInstance().plugAction));
        return statuses;
    }

    static String page(String dir) throws Exception {
        return new String(Files.readAllBytes(new File(dir, "index.html").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void plugFetchedUnzippedAndAnnounced() throws Exception {
        cloud.offerH5Package("6", "com.example.h5app", "1", false);
        cloud.offerH5Package("5", "7101", "1", false);
        HetH5SdkManager.getInstance().inith5Sdk(RuntimeEnvironment.getApplication(), "com.example.h5app");
        List<Object> paths = new ArrayList<>();
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS7101", paths::add);
        Activity caller = Robolectric.setupActivity(Activity.class);
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac1", 7101));
        await(() -> !paths.isEmpty());
        assertTrue(page((String) paths.get(0)).contains("<title>7101 1</title>"));
    }

    @Test
    public void newerPlugInstalledAfterTheUserConfirms() throws Exception {
        cloud.offerH5Package("6", "com.example.h5app", "1", false);
        cloud.offerH5Package("5", "7102", "1", false);
        HetH5SdkManager.getInstance().inith5Sdk(RuntimeEnvironment.getApplication(), "com.example.h5app");
        List<Object> paths = new ArrayList<>();
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS7102", paths::add);
        Activity caller = Robolectric.setupActivity(Activity.class);
        List<Integer> statuses = statuses(caller);
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac2", 7102));
        await(() -> paths.size() == 1 && statuses.contains(1006));

        cloud.offerH5Package("5", "7102", "2", false);
        // a newer common package is fetched beside (the check runs once per process: reset here)
        cloud.offerH5Package("6", "com.example.h5app", "2", false);
        H5PlugUpdateController.getInstance().setLoading(false);
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac2", 7102));
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        // the installed page is announced at once; the newer one waits for the user
        assertEquals(2, paths.size());
        assertTrue(page((String) paths.get(1)).contains("<title>7102 1</title>"));
        ShadowDialog.getLatestDialog().findViewById(com.calsalio.basic.R.id.tv_common_dialog_confirm).performClick();
        await(() -> paths.size() > 2);
        assertTrue(page((String) paths.get(paths.size() - 1)).contains("<title>7102 2</title>"));
        assertEquals("2", SharePreferencesUtil.getString(RuntimeEnvironment.getApplication(), "H5_PRODUCTID_VERSION7102"));
        await(() -> "2".equals(SharePreferencesUtil.getString(RuntimeEnvironment.getApplication(), "com.example.h5app")));
        assertTrue(page(H5FileUtil.getH5RootDir(caller) + "common").contains("<title>com.example.h5app 2</title>"));
    }

    @Test
    public void damagedPackagesFailAndChangedFilesAreFetchedAgain() throws Exception {
        try {
            HetH5SdkManager.getInstance().inith5Sdk(RuntimeEnvironment.getApplication(), "");
            throw new AssertionError("an empty app sign was taken");
        } catch (IllegalArgumentException expected) {
        }
        cloud.offerH5Package("6", "com.example.h5app", "1", false);
        HetH5SdkManager.getInstance().inith5Sdk(RuntimeEnvironment.getApplication(), "com.example.h5app");
        Activity caller = Robolectric.setupActivity(Activity.class);
        cloud.offerPackage("5", "7103", "1", "1", "", false, "not a zip".getBytes(StandardCharsets.UTF_8));
        List<Object> failures = new ArrayList<>();
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED7103", failures::add);
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac4", 7103));
        await(() -> !failures.isEmpty());
        assertEquals("1003get h5 path failed ", failures.get(0));
        assertEquals(null, SharePreferencesUtil.getString(RuntimeEnvironment.getApplication(), "H5_PRODUCTID_URL7103"));

        cloud.offerH5Package("5", "7104", "1", false);
        List<Object> paths = new ArrayList<>();
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS7104", paths::add);
        List<Integer> statuses = statuses(caller);
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac5", 7104));
        await(() -> paths.size() == 1 && statuses.contains(1006));
        assertTrue(new File((String) paths.get(0), "index.html").delete());
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac5", 7104));
        await(() -> paths.size() == 2);
        assertTrue(page((String) paths.get(1)).contains("<title>7104 1</title>"));
    }
}
