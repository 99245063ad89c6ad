/*
 * Tests the device-control H5 screens that a caller subclasses. PlugScreen and BleScreen override
 * the hooks the base activities call and record what reaches them. open() offers the packages,
 * initialises the SDK, starts the screen and waits until its WebView has loaded the plug's
 * index.html. The tests then act as the page through the JsBridge registered as "bindJavaScript"
 * and check the javascript: URL the screen loads in reply, read after the main looper idles. The
 * last test does the same for the older ClifeHtmlFIveManager and HtmlFiveManager, with the WebView
 * cache switched on and switched back off in finally.
 */
package com.calsalio.h5.sdk;

import static com.calsalio.h5.sdk.H5PlugTest.await;
import static com.calsalio.h5.sdk.H5PlugTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.base.H5BaseBleControlActivity;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.biz.JsBridge;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.open.lib.manager.h5.ClifeHtmlFIveManager;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.cloud.CloudServer;

/** The device-control H5 screen an SDK caller builds on H5CommonBaseControlActivity, and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5ScreenTest {
    /**
     * Set once per class. Each open call offers its own packages here.
     */
    private static CloudServer cloud;

    /** The caller's screen: commands from the page go to its device, the "more" icon opens its menu. */
    public static class PlugScreen extends H5CommonBaseControlActivity {
        /**
         * Every string the page passes to send, in order. Each gets an immediate success reply of
         * {"sent":1}, which the page then receives through webInterface.success.
         */
        final List<String> sent = new ArrayList<>();
        /**
         * Counts initControlData calls. It runs after the page reports 100% progress, but not when
         * that progress follows a failed load.
         */
        int controlStarts;
        /**
         * Counts onRightClick, which the title bar's right layout triggers.
         */
        int moreClicks;

        @Override
        protected void send(String data, IMethodCallBack callBack) {
            sent.add(data);
            callBack.onSucess(0, "{\"sent\":1}");
        }

        @Override
        protected void initControlData() {
            controlStarts++;
        }

        @Override
        public void onRightClick() {
            moreClicks++;
        }

        /** Where the caller sends its device's data for the page. */
        H5BridgeManager bridge() {
            return h5BridgeManager;
        }
    }

    /** A band's screen: its BLE data comes from the caller's own BLE link. */
    public static class BleScreen extends H5BaseBleControlActivity {
        /**
         * Set by initBleManagerCom. The test expects it once the page reaches 100% progress.
         */
        boolean linkUp;
        /**
         * Counts clearBleHistroyDateCom. The test expects exactly one call, after the history
         * upload has been answered.
         */
        int historyCleared;

        @Override
        protected void initBleManagerCom() {
            linkUp = true;
        }

        @Override
        protected void getBLERealTimeDataCom(IH5BleCallBack callBack) {
            // The page receives this JSON unchanged on its success callback.
            callBack.onSucess("{\"steps\":12}");
        }

        @Override
        protected void getBLETimeDataCom(IH5BleCallBack callBack) {
            // The failure text goes to the page's error callback as it stands.
            callBack.onFailed("band not connected");
        }

        @Override
        protected void getBLEHistoryDataCom(IH5BleHistroyCallBack callBack) {
            // The page gets this as {"progress":50} on its progress callback. The bytes that
            // follow are uploaded to the cloud under the screen's device id.
            callBack.onProgess(50);
            callBack.onSucess(new byte[]{1, 2, 3});
        }

        @Override
        protected void clearBleHistroyDateCom() {
            historyCleared++;
        }

        @Override
        protected void destroyBleManagerCom() {
        }

        @Override
        public void onRightClick() {
        }
    }

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    /** The plug files go to the run's own external storage, not the machine's /data. */
    @Before
    public void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static PlugScreen open(String productId) throws Exception {
        // The device id is "ac" plus the product id, e.g. "ac7302", which getDeviceInfo later
        // reports.
        return open(PlugScreen.class, productId, "ac" + productId);
    }

    static <T extends H5CommonBaseControlActivity> T open(Class<T> screenClass, String productId, String deviceId) throws Exception {
        // Every open offers version 1 of both packages and initialises the SDK again, so a test
        // does not depend on an earlier one.
        cloud.offerH5Package("6", "com.example.h5app", "1", false);
        cloud.offerH5Package("5", productId, "1", false);
        HetH5SdkManager.getInstance().inith5Sdk(RuntimeEnvironment.getApplication(), "com.example.h5app");
        // The helper only records an activity start on the application. The next lines take that
        // intent back and build the class it names with its extras, so the screen carries the
        // device given here.
        H5CommonBaseControlActivity.startH5CommonBaseControlActivity(RuntimeEnvironment.getApplication(), screenClass,
                device(deviceId, Integer.parseInt(productId)), null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup takes the activity through create, start and resume before the instance is cast to
        // the requested class.
        T screen = screenClass.cast(Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
        WebView web = TestSupport.webView(screen);
        // Waits until the plug has been fetched and loaded, which the WebView shows as a URL
        // ending in /<productId>/page/index.html.
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/" + productId + "/page/index.html"));
        return screen;
    }

    static String lastJs(WebView web) {
        // Idles first, so any reply the screen posted to the main looper has been loaded before
        // the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A link the page follows: the request as the WebView hands it on. */
    static WebResourceRequest link(String url) {
        // Any boolean method answers true, getUrl returns the parsed url, and every other method
        // returns null. The request therefore counts as a main-frame request with no headers.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void screenLoadsThePlugAndAnswersThePage() throws Exception {
        // The signed-in account is what /v1/user/get returns below.
        TestSupport.signIn();
        PlugScreen screen = open("7301");
        WebView web = TestSupport.webView(screen);
        // The page reaching 100% is what starts the control data.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(1, screen.controlStarts);
        // links: the plug's own files and the cloud's pages open here, an outside address does not
        WebViewClient links = shadowOf(web).getWebViewClient();
        // A second page inside the same plug directory.
        String detail = shadowOf(web).getLastLoadedUrl().replace("index.html", "detail.html");
        links.shouldOverrideUrlLoading(web, link(detail));
        assertEquals(detail, shadowOf(web).getLastLoadedUrl());
        links.shouldOverrideUrlLoading(web, link(cloud.url() + "/help.html"));
        links.shouldOverrideUrlLoading(web, link("https://outside.example/page.html"));
        // The outside link loaded nothing, so the cloud's page is still the last one loaded.
        assertEquals(cloud.url() + "/help.html", shadowOf(web).getLastLoadedUrl());

        JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("bindJavaScript");
        page.setTitle("Living room");
        // Idling lets the title reach the title bar before it is read.
        lastJs(web);
        assertEquals("Living room", screen.mCustomTitle.getTitle());
        // the page's title bar colour; one that is no colour leaves the bar as it is
        page.setNavigationBarTitle("Living room", "", "", "#FF0000", "", "ok0", "err0");
        page.setNavigationBarTitle("Living room", "", "", "no colour", "", "ok0", "err0");
        // The colour set by the first call is still there after the second call.
        assertEquals(Color.RED, ((ColorDrawable) screen.mCustomTitle.getBackground()).getColor());
        // the caller's device data reaches the page as sent: a fault (type 2), then settings (type 3)
        screen.bridge().updateErrorData("{\"fault\":\"E1 \\\"filter/fan\\\"\"}");
        // The data is wrapped as {"data":…,"type":2} and placed in a single-quoted JS string with
        // every backslash doubled. The fault's \" arrives as \\", which the JS parser turns back
        // into \", so the page sees the original JSON. The slash is left unescaped.
        assertEquals("javascript:webInterface.updataErrorData('{\"data\":{\"fault\":\"E1 \\\\\"filter/fan\\\\\"\"},\"type\":2}')", lastJs(web));
        screen.bridge().updateData(Collections.singletonMap("name", "Fan \"max\""));
        // The map goes through the same wrapping as type 3. The value Fan "max" becomes Fan
        // \"max\" in JSON, then Fan \\"max\\" in the JS string.
        assertEquals("javascript:webInterface.updataConfigData('{\"data\":{\"name\":\"Fan \\\\\"max\\\\\"\"},\"type\":3}')", lastJs(web));
        page.send("{\"power\":1}", "ok1", "err1");
        // The reply passes the caller's result and the page's success name, ok1, to
        // webInterface.success.
        assertEquals("javascript:webInterface.success('{\"sent\":1}','ok1')", lastJs(web));
        assertEquals("[{\"power\":1}]", screen.sent.toString());
        // an alert: the page's texts and colour on the dialog's views; a tap answers the page; a later alert shows,
        // with a colour that is no colour
        page.showAlertView("Filter", "Clean it now?", "Later", "Clean", "#FF0000", "center", "0", "alert1", "", "");
        Dialog alert = ShadowDialog.getLatestDialog();
        String shown = "";
        for (int id : new int[]{R.id.common_dialog_title, R.id.common_dialog_message, R.id.tv_common_dialog_cancel, R.id.tv_common_dialog_confirm}) {
            shown += ((TextView) alert.findViewById(id)).getText() + "|";
        }
        assertEquals("Filter|Clean it now?|Later|Clean|", shown);
        // The colour given to the alert is applied to its confirm text.
        assertEquals(Color.RED, ((TextView) alert.findViewById(R.id.tv_common_dialog_confirm)).getCurrentTextColor());
        alert.findViewById(R.id.tv_common_dialog_confirm).performClick();
        // The confirm tap answers the alert's own callback name with {"confirm":1}.
        assertEquals("javascript:webInterface.showAlertViewResponse('{\"confirm\":1}','alert1')", lastJs(web));
        page.showAlertView("Filter", "Cleaned", "", "OK", "no colour", "", "0", "alert2", "", "");
        // An alert whose colour does not parse is still shown, as a new dialog.
        assertTrue(ShadowDialog.getLatestDialog() != alert && ShadowDialog.getLatestDialog().isShowing());
        page.relProxyHttp("/v1/user/get", "{}", "GET", "ok2", "err2", "1");
        // The proxy call goes over the network, so the reply is awaited rather than idled for.
        await(() -> lastJs(web).startsWith("javascript:webInterface.httpResponseSuccess("));
        assertTrue(lastJs(web), lastJs(web).contains(CloudServer.ACCOUNT) && lastJs(web).endsWith("','ok2')"));

        screen.mCustomTitle.findViewById(R.id.layout_right).performClick();
        // The right layout in the title bar reaches the subclass's onRightClick.
        assertEquals(1, screen.moreClicks);
        shadowOf(web).pushEntryToHistory("file:///index.html");
        shadowOf(web).pushEntryToHistory("file:///detail.html");
        // With two history entries the first back tap goes back inside the WebView. Only the
        // second tap, once no history is left, finishes the screen.
        screen.mCustomTitle.findViewById(R.id.layout_left).performClick();
        assertFalse(screen.isFinishing());
        screen.mCustomTitle.findViewById(R.id.layout_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageFailureOffersRetryAndBackAndErrorsReachThePage() throws Exception {
        TestSupport.signIn();
        PlugScreen screen = open("7302");
        WebView web = TestSupport.webView(screen);
        String index = shadowOf(web).getLastLoadedUrl();
        JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("bindJavaScript");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection. The reply reports it as "wifi", together with
        // isConnected "1".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        page.getNetworkType("ok1", "err1");
        assertEquals("javascript:webInterface.getNetworkTypeResponse('{\"isConnected\":\"1\",\"networkType\":\"wifi\"}','ok1')",
                lastJs(web));
        page.getDeviceInfo("ok2", "err2");
        assertTrue(lastJs(web), lastJs(web).contains("\"deviceId\":\"ac7302\"") && lastJs(web).endsWith("','ok2')"));
        // a device the account does not have: the cloud's refusal goes to the page's error callback
        page.relProxyHttp("/v1/device/getDeviceInfo", "{\"deviceId\":\"ac-none\"}", "GET", "ok3", "err3", "1");
        await(() -> lastJs(web).startsWith("javascript:webInterface.httpResponseError("));
        assertTrue(lastJs(web), lastJs(web).contains("device not bound: ac-none") && lastJs(web).endsWith("','err3')"));

        // A refused connection while loading the plug's own index page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", index);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // After the error, reaching 100% must not start the control data.
        assertEquals(0, screen.controlStarts);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        // Confirm retries by loading the same index URL again. The progress that follows then
        // starts control.
        failed.findViewById(com.calsalio.basic.R.id.tv_common_dialog_confirm).performClick();
        assertEquals(index, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(1, screen.controlStarts);

        shadowOf(web).getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", index);
        // On a second failure, cancel closes the screen.
        ShadowDialog.getLatestDialog().findViewById(com.calsalio.basic.R.id.tv_common_dialog_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bleScreenAnswersThePageFromTheBand() throws Exception {
        TestSupport.signIn();
        // The device is bound to the signed-in account. Its id is what the history upload must
        // carry, and what getBind must return.
        String deviceId = cloud.bindDevice(CloudServer.ACCOUNT, 7303, "Band");
        BleScreen screen = open(BleScreen.class, "7303", deviceId);
        WebView web = TestSupport.webView(screen);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(screen.linkUp);
        JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("bindJavaScript");
        page.getBLERealTimeData("ok1", "err1");
        assertEquals("javascript:webInterface.getBLERealTimeDataResponse('{\"steps\":12}','ok1')", lastJs(web));
        page.getBLETimeData("ok2", "err2");
        assertEquals("javascript:webInterface.getBLETimeDataResponse('band not connected','err2')", lastJs(web));
        page.getBLEHistoryData("ok3", "err3", "progress3");
        // read before the main looper runs: the upload's answer may already wait there
        assertEquals("javascript:webInterface.getBLEHistoryDataResponse('{\"progress\":50}','progress3')", shadowOf(web).getLastLoadedUrl());
        // The history upload goes to the cloud, so its answer is awaited.
        await(() -> lastJs(web).endsWith("','ok3')"));
        // The parameters of the last upload request the cloud received.
        Map<String, String> upload = cloud.received("upload").get(cloud.received("upload").size() - 1);
        assertEquals(deviceId, upload.get("deviceId"));
        assertEquals(1, screen.historyCleared);
        // a band screen opened with no device: its history has nowhere to go, and the page hears so
        BleScreen bare = Robolectric.buildActivity(BleScreen.class).setup().get();
        WebView bareWeb = TestSupport.webView(bare);
        shadowOf(bareWeb).getWebChromeClient().onProgressChanged(bareWeb, 100);
        ((JsBridge) shadowOf(bareWeb).getJavascriptInterface("bindJavaScript")).getBLEHistoryData("ok4", "err4", "progress4");
        assertEquals("javascript:webInterface.getBLEHistoryDataResponse('no device info message','err4')", lastJs(bareWeb));
        screen.sendBleState(2);
        // The state is sent to the page as a quoted string.
        assertEquals("javascript:webInterface.sendBLEStateType('2')", lastJs(web));
        // the caller's own request through the native proxy
        List<Object> bound = new ArrayList<>();
        // A TreeMap is passed in for the parameters.
        screen.relNativeProxyHttp("/v1/device/getBind", new TreeMap<>(), 1, 1, new IMethodCallBack() {
            public void onSucess(int code, Object result) {
                bound.add(result);
            }

            public void onFailed(int code, Object msg) {
                bound.add(code + " " + msg);
            }
        });
        await(() -> !bound.isEmpty());
        // The reply is serialised back with Gson to check that it lists the bound device.
        assertTrue(String.valueOf(bound), new Gson().toJson(bound.get(0)).contains(deviceId));
    }

    @Test
    public void legacyManagersDriveThePageWithTheCacheOn() throws Exception {
        TestSupport.signIn();
        Activity host = Robolectric.setupActivity(Activity.class);
        // x5 is the host's content. The platform WebView that TestSupport.webView finds inside it
        // is the one whose loads are checked.
        com.tencent.smtt.sdk.WebView x5 = new com.tencent.smtt.sdk.WebView(host);
        host.setContentView(x5);
        WebView web = TestSupport.webView(host);
        List<String> sent = new ArrayList<>();
        // Switched on before the manager is built, so the manager's set-up enables DOM storage. It
        // is reset in finally because the setting lives on the SDK singleton.
        HetH5SdkManager.getInstance().setWebviewCache(true);
        try {
            IAppJavaScriptsInterface app = new IAppJavaScriptsInterface() {
                public void send(String data, IMethodCallBack callBack) {
                    sent.add(data);
                    callBack.onSucess(0, "done");
                }

                public String getModeJson() {
                    return "{\"mode\":\"cool\"}";
                }

                public void onWebViewCreate() {
                }

                public void tips(String msg) {
                }

                public void setTitle(String title) {
                }

                public void onLoadH5Failed(int errId, String errMsg) {
                }

                public void h5SendDataToNative(int currentId, String targetId, String data, IH5CallBack callBack) {
                    sent.add(currentId + " " + targetId);
                }

                public void h5GetDataFromNative(int currentId, String targetId, IH5CallBack callBack) {
                }
            };
            ClifeHtmlFIveManager manager = new ClifeHtmlFIveManager(host, x5, app);
            assertTrue(web.getSettings().getDomStorageEnabled());
            manager.loadUrl("file:///android_asset/page/index.html");
            manager.updateRunData("{\"temp\":26}");
            // Run data is wrapped as type 1 and delivered through repaint.
            assertEquals("javascript:webInterface.repaint('{\"data\":{\"temp\":26},\"type\":1}')", lastJs(web));
            AppJavaScriptsBridge page = (AppJavaScriptsBridge) shadowOf(web).getJavascriptInterface("bindJavaScript");
            page.config("{}");
            // config answers with the caller's getModeJson, passed to webInterface.ready.
            assertEquals("javascript:webInterface.ready('{\"mode\":\"cool\"}')", lastJs(web));
            page.send("{\"power\":0}", "onSent", "onSendError");
            // The legacy bridge calls the page's callback by name, webInterface.onSent, rather
            // than passing the name to success.
            assertEquals("javascript:webInterface.onSent('done')", lastJs(web));
            assertEquals("[{\"power\":0}]", sent.toString());
            page.h5SendDataToNative("common/title", "{}", "onTitle", "onTitleError");
            page.h5SendDataToNative("device/mode", "{}", "onMode", "onModeError");
            // The id handed to h5SendDataToNative depends on the target: 10001 for "common/title"
            // and 10000 for "device/mode".
            assertEquals("[{\"power\":0}, 10001 common/title, 10000 device/mode]", sent.toString());
            // the caller's fault (type 2) and settings reach the page as sent
            manager.updateErrorData("{\"fault\":\"E1 \\\"filter/fan\\\"\"}");
            assertEquals("javascript:webInterface.repaint('{\"data\":{\"fault\":\"E1 \\\\\"filter/fan\\\\\"\"},\"type\":2}')", lastJs(web));
            manager.updateConfigData(Collections.singletonMap("name", "Fan \"max\""));
            // This manager sends config data as type 0, where H5BridgeManager's updateData uses 3.
            assertEquals("javascript:webInterface.repaint('{\"data\":{\"name\":\"Fan \\\\\"max\\\\\"\"},\"type\":0}')", lastJs(web));
            new HtmlFiveManager(host, x5, app).updateErrorData(Collections.singletonMap("fault", "E1 \"filter\""));
            // HtmlFiveManager takes the fault as a map and sends it as type 2, escaped the same
            // way.
            assertEquals("javascript:webInterface.repaint('{\"data\":{\"fault\":\"E1 \\\\\"filter\\\\\"\"},\"type\":2}')", lastJs(web));
            page.relProxyHttp("/v1/user/get", "{}", "GET", "onUser", "onUserError", "1");
            // The success reply calls the page's onUser function directly, with the JSON as its
            // argument.
            await(() -> lastJs(web).startsWith("javascript:webInterface.onUser('{"));
            assertTrue(lastJs(web).contains(CloudServer.ACCOUNT));
        } finally {
            HetH5SdkManager.getInstance().setWebviewCache(false);
        }
        File cache = new File(H5FileUtil.getCacheDirPath(host), "page.cache");
        assertTrue(cache.createNewFile());
        HetH5SdkManager.getInstance().clearCache(host);
        // clearCache removes the whole cache directory, not just the files inside it.
        assertFalse(cache.getParentFile().exists());
    }
}
