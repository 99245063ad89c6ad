/*
 * Drives the H5 plug flow end to end under Robolectric. Each test offers packages on the
 * CloudServer that TestSupport returns, initialises the SDK with an app sign, and asks HetH5Api
 * for a device's plug. Results come back two ways: as RxManage events keyed by product id, and as
 * local broadcasts of H5GetPlugBean. Nothing moves unless await pumps it, because started services
 * are run and the paused main looper is advanced only there. So each fetch is awaited before the
 * next one starts, and singletons and shared preferences carry state from one step of a test to
 * the next. H5ScreenTest reuses await and device.
 */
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
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.biz.H5BasePlugManager;
import com.calsalio.h5.sdk.biz.H5PlugUpdateController;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.service.H5PlugIntentService;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import standin.cloud.CloudServer;

/** The H5 plug of a device fetched, unzipped and announced; a newer one installed once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class H5PlugTest {
    /**
     * Set once per class. Each test offers the packages it asks for under a product id that no
     * other test uses (7101, 7102 and so on), so the tests never read each other's offers.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    /** The plug files go to the run's own external storage, not the machine's /data. */
    @Before
    public void mountExternalStorage() {
        // This runs before every test. plugFetchedUnzippedAndAnnounced undoes it on its first line
        // to send the plug to the app's own files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the services the code started and the main looper (with its delayed posts) until cond holds. */
    static void await(Callable<Boolean> cond) throws Exception {
        // A 30-second wall-clock limit. When cond never holds, the assertTrue below fails the test
        // instead of letting it loop forever.
        long end = System.currentTimeMillis() + 30000;
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Robolectric only records started services. Each recorded intent is built into its
            // Service class from the component name, then created and given one startCommand
            // (flags 0, start id 1). Without this loop the plug service would never do its work.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                        .create().startCommand(0, 1);
            }
            // Moves the paused main looper 60 ms ahead and runs whatever falls due, such as the
            // 1006 status posted 50 ms after the path. The real sleep gives work on other threads
            // time between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(20);
        }
    }

    static DeviceBean device(String deviceId, int productId) {
        // Only deviceId and productId are set; every other field keeps Gson's default. deviceId is
        // pasted in unescaped, so it must not contain a quote. productId is written as a bare
        // number.
        return new Gson().fromJson("{\"deviceId\":\"" + deviceId + "\",\"productId\":" + productId + "}", DeviceBean.class);
    }

    /** The statuses a plug run broadcasts; its last (1006) comes 50 ms after the path, so a next run waits for it. */
    static List<Integer> statuses(Context context) {
        // Reads getStatus from every bean broadcast on the manager's plugAction.
        return received(context, H5BasePlugManager.getInstance().plugAction, H5GetPlugBean::getStatus);
    }

    /** A field of each status broadcast on action, as it reads on delivery (a run sends one bean each time). */
    static List<Integer> received(Context context, String action, Function<H5GetPlugBean, Integer> field) {
        // The receiver is never unregistered, so this list keeps growing for the rest of the test;
        // the last test clears it before each direct service run. Entries arrive only when the
        // main looper runs local broadcasts, that is, in await or idle.
        List<Integer> values = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The field is read as soon as the broadcast is delivered, so a bean the service
                // later reuses cannot change a value already stored.
                values.add(field.apply((H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA")));
            }
        }, new IntentFilter(action));
        return values;
    }

    static String page(String dir) throws Exception {
        // Tests look for the title, which pairs the package's name with its version, e.g. "7101 1"
        // or "com.example.h5app 2".
        return new String(Files.readAllBytes(new File(dir, "index.html").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void plugFetchedUnzippedAndAnnounced() throws Exception {
        // no external storage: the plug goes to the app's own files
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The "6" offer sits under the app sign and the "5" offer under product id 7101. Both are
        // made before inith5Sdk and before the request.
        cloud.offerH5Package("6", "com.example.h5app", "1", false);
        cloud.offerH5Package("5", "7101", "1", false);
        HetH5SdkManager.getInstance().inith5Sdk(RuntimeEnvironment.getApplication(), "com.example.h5app");
        List<Object> paths = new ArrayList<>();
        // The event name is a fixed prefix plus the product id. Its payload is the local plug
        // directory.
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS7101", paths::add);
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Registered before the request so that no progress broadcast is missed.
        List<Integer> progress = received(caller, H5BasePlugManager.getInstance().plugAction, H5GetPlugBean::getProgess);
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac1", 7101));
        await(() -> !paths.isEmpty());
        assertTrue(page((String) paths.get(0)).contains("<title>7101 1</title>"));
        // With external storage unmounted, the directory must lie under the caller's files dir.
        // The message shows the actual path if it does not.
        assertTrue((String) paths.get(0), ((String) paths.get(0)).startsWith(caller.getFilesDir().getPath()));
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void eachDownloadProgressReachesTheCaller() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        List<Integer> progress = new ArrayList<>();
        // The manager is driven through the callback directly; no service or cloud is involved
        // here.
        H5BasePlugManager.getInstance().startPlug(caller, device("ac7", 7107), new IH5PlugCallBack() {
            public void onStart() {
            }

            public void onProgess(int value) {
                progress.add(value);
            }

            public void onH5PlugPath(String path) {
            }

            public void hasNewH5Plug(H5DevicePlugBean bean) {
            }

            public void onH5PlugGetFailed(int errId, String errMsg) {
            }

            public void onFinish() {
                progress.add(-1);
            }
        });
        // what the plug service broadcasts while a download runs, then its final status
        for (int[] sent : new int[][]{{1002, 30}, {1002, 60}, {1006, 60}}) {
            H5GetPlugBean bean = new H5GetPlugBean();
            bean.setStatus(sent[0]);
            bean.setProgess(sent[1]);
            LocalBroadcastManager.getInstance(caller).sendBroadcast(
                    new Intent(H5BasePlugManager.getInstance().plugAction).putExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA", bean));
            // Delivers each broadcast before the next is sent, which keeps the callbacks in send
            // order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[30, 60, -1]", progress.toString());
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
        // Waits for the first run's trailing 1006 too, so it cannot land while the second run is
        // being checked.
        await(() -> paths.size() == 1 && statuses.contains(1006));

        cloud.offerH5Package("5", "7102", "2", false);
        // a newer common package is fetched beside (the check runs once per process: reset here)
        cloud.offerH5Package("6", "com.example.h5app", "2", false);
        H5PlugUpdateController.getInstance().setLoading(false);
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac2", 7102));
        // A showing CommonDialog is the only sign that the second run found version 2.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        // the installed page is announced at once; the newer one waits for the user
        assertEquals(2, paths.size());
        assertTrue(page((String) paths.get(1)).contains("<title>7102 1</title>"));
        // The newer plug reports its download on newPlugAction, not plugAction. This is registered
        // before the tap that starts it.
        List<Integer> progress = received(caller, H5BasePlugManager.getInstance().newPlugAction, H5GetPlugBean::getProgess);
        ShadowDialog.getLatestDialog().findViewById(com.calsalio.basic.R.id.tv_common_dialog_confirm).performClick();
        // A third path means version 2 was unzipped and announced.
        await(() -> paths.size() > 2);
        assertTrue(page((String) paths.get(paths.size() - 1)).contains("<title>7102 2</title>"));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The product's installed version is kept under "H5_PRODUCTID_VERSION" plus its id.
        assertEquals("2", SharePreferencesUtil.getString(RuntimeEnvironment.getApplication(), "H5_PRODUCTID_VERSION7102"));
        // The common package finishes on its own schedule, so it gets a separate wait. Its version
        // is stored with the app sign itself as the key.
        await(() -> "2".equals(SharePreferencesUtil.getString(RuntimeEnvironment.getApplication(), "com.example.h5app")));
        assertTrue(page(H5FileUtil.getH5RootDir(caller) + "common").contains("<title>com.example.h5app 2</title>"));
    }

    @Test
    public void damagedPackagesFailAndChangedFilesAreFetchedAgain() throws Exception {
        // An empty app sign must raise IllegalArgumentException. Reaching the throw means no check
        // happened.
        try {
            HetH5SdkManager.getInstance().inith5Sdk(RuntimeEnvironment.getApplication(), "");
            throw new AssertionError("an empty app sign was taken");
        } catch (IllegalArgumentException expected) {
        }
        cloud.offerH5Package("6", "com.example.h5app", "1", false);
        HetH5SdkManager.getInstance().inith5Sdk(RuntimeEnvironment.getApplication(), "com.example.h5app");
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The body offered for 7103 is not a zip archive, so the plug cannot be installed.
        cloud.offerPackage("5", "7103", "1", "1", "", false, "not a zip".getBytes(StandardCharsets.UTF_8));
        List<Object> failures = new ArrayList<>();
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED7103", failures::add);
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac4", 7103));
        await(() -> !failures.isEmpty());
        // The payload is the code 1003 followed directly by the message, with no separator and
        // with a trailing space.
        assertEquals("1003get h5 path failed ", failures.get(0));
        // A failed install leaves no URL stored for the product.
        assertEquals(null, SharePreferencesUtil.getString(RuntimeEnvironment.getApplication(), "H5_PRODUCTID_URL7103"));

        cloud.offerH5Package("5", "7104", "1", false);
        List<Object> paths = new ArrayList<>();
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS7104", paths::add);
        List<Integer> statuses = statuses(caller);
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac5", 7104));
        await(() -> paths.size() == 1 && statuses.contains(1006));
        // Removes the installed page. The next request for 7104 has to notice the missing file and
        // fetch the package again, not announce the broken directory.
        assertTrue(new File((String) paths.get(0), "index.html").delete());
        HetH5Api.getInstance().getH5ControlPlug(caller, device("ac5", 7104));
        await(() -> paths.size() == 2);
        assertTrue(page((String) paths.get(1)).contains("<title>7104 1</title>"));

        // one plug service takes two openings in turn: 7104's page is cached (its check ends with 1006),
        // then 7106's check fails (the cloud holds a 7106 package with no version: HTTP 500), and that
        // failure still goes out. The service's bean is shared, so each check is awaited before the next.
        cloud.offerH5Package("5", "7106", null, false);
        // Two 1006 statuses mean both 7104 runs have sent their last broadcast, so none of it can
        // fall into the list cleared below.
        await(() -> Collections.frequency(statuses, 1006) == 2);
        // One service instance is created once and takes both intents in turn.
        ServiceController<H5PlugIntentService> service = Robolectric.buildService(H5PlugIntentService.class).create();
        for (int productId : new int[]{7104, 7106}) {
            // Cleared so the wait below sees only this opening's statuses.
            statuses.clear();
            H5PlugIntentBean opening = new H5PlugIntentBean();
            opening.setDeviceBean(device("ac5", productId));
            // The product id doubles as the start id, which just keeps the two starts apart.
            service.withIntent(new Intent().putExtra("H5_PLUG_INTENT_BEAN", opening)).startCommand(0, productId);
            await(() -> statuses.contains(productId == 7104 ? 1006 : 1005));
        }
    }
}
