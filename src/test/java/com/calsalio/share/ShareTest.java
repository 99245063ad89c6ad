/*
 * Exercises the share module under Robolectric. A delegate keyed for QQ, WeChat and Weibo sends
 * each kind of content, and each result reaches the caller's ICommonShareListener, which Results
 * records as "what:platform" strings. The share screen and the share dialog are driven by clicking
 * tiles read from their paged grids. The config switches are read from assets on a background
 * executor, and misuse must throw IllegalArgumentException. Before each test, sharer nulls the
 * SDK's static singletons so none keeps an earlier test's Application. WeChat answers are
 * completed by building WXEntryActivity from the intent the app started.
 */
package com.calsalio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calsalio.share.adapter.ShareViewAdapter;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.dialog.HetShareActivity;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareItemModel;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.config.CommonShareConfig;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.HetShareBridge;
import com.calsalio.share.utils.HetShareSDKConfigUtils;
import com.calsalio.thirdlogin.WXEntryActivity;
import com.quatelix.jack.airconditioning.TestSupport;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/** The share panels, the share delegate with each kind of content, the QQ bundles, the result fan-out. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** A caller's share listener: every call as "what:platform". */
    static class Results implements ICommonShareListener {
        /**
         * Ordered log of every callback; tests compare it whole, so order and repeated entries
         * both count.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * Tests also call this directly to log answers that bypass the listener, such as the Weibo
         * response's errCode.
         */
        void add(String call) {
            calls.add(call);
        }

        /**
         * Lets assertions compare against a bracketed literal such as "[start:WeixinFriend,
         * success:WeixinFriend]".
         */
        @Override
        public String toString() {
            return calls.toString();
        }

        public void onStartShare(CommonSharePlatform platform) {
            add("start:" + platform);
        }

        /**
         * The message is dropped, so a success entry only shows which platform answered.
         */
        public void onShareSuccess(CommonSharePlatform platform, String msg) {
            add("success:" + platform);
        }

        /**
         * As with success, only the platform is kept.
         */
        public void onShareCancel(CommonSharePlatform platform, String msg) {
            add("cancel:" + platform);
        }

        /**
         * Unlike the other callbacks this keeps the message, so tests can check the localized
         * reason string.
         */
        public void onShareFialure(CommonSharePlatform platform, String msg) {
            add("failure:" + platform + ":" + msg);
        }
    }

    @BeforeClass
    public static void cloud() {
        // The value TestSupport returns is not kept here; this class only needs the cloud running.
        TestSupport.cloud();
    }

    @Before
    public void sharer() {
        // Set for every test and cleared in noSharer; sharingMistakesAndAnswersOtherThanSuccess
        // clears it before the QQ share it expects to end in cancel.
        System.setProperty("het.third.account", "sharer");
        // the SDK's singletons keep the Application of the test that made them
        ReflectionHelpers.setStaticField(HetShareSDKConfigUtils.class, "mReadConfigUtils", null);
        // Cleared for the same reason as the config singleton above.
        ReflectionHelpers.setStaticField(HetShareDBHelper.class, "mInstance", null);
        // Cleared too, so listeners registered on the bridge by an earlier test do not receive
        // this test's results.
        ReflectionHelpers.setStaticField(HetShareBridge.class, "mInstance", null);
    }

    @After
    public void noSharer() {
        // Cleared after each test so the account does not carry over to other tests.
        System.clearProperty("het.third.account");
    }

    static HetThirdDelegate delegate(Activity host) {
        // All three platforms are keyed here; a test that needs one left out, like
        // sharingMistakesAndAnswersOtherThanSuccess, builds its own delegate.
        HetThirdDelegate delegate = new HetThirdDelegate.Builder(host).registerQQ("1101", "qqkey")
                .registerWeixin("wx01", "wxsecret").registerSinaWeibo("3001", "wbsecret", "https://example.com/weibo").create();
        // The delegate's share calls below go through this operate on the same host.
        delegate.setShareOperate(new CommonShareOperate(host));
        return delegate;
    }

    /** WeChat answers in the app's WXEntryActivity. */
    static void weChatAnswers() {
        // WeChat's answer is started on the Application, not the host, so it is read from the
        // application's shadow; reading it removes it from the queue, so each WeChat share needs
        // exactly one call here.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the suffix is checked: the intent names a wxapi entry class, but it is delivered
        // below to the library's WXEntryActivity.
        assertTrue(answer.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        // setup runs the entry activity through create, start and resume, which is where the
        // answer is handled and the listener called.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    @Test
    public void eachKindOfContentReachesItsListener() {
        Activity host = Robolectric.setupActivity(Activity.class);
        HetThirdDelegate delegate = delegate(host);
        Results results = new Results();
        // WeChat results arrive only through the bridge, so Results is registered on it; the QQ
        // shares below also get Results as their UiListener.
        HetShareBridge.init().registerShareListener(results);

        CommonShareTextOnly text = new CommonShareTextOnly(CommonSharePlatform.WeixinFriend);
        text.setContent("My air conditioner keeps 24 degrees");
        delegate.shareTextOnly(text);
        // Each WeChat share has its answer delivered before the next share, so every answer is
        // read in turn.
        weChatAnswers();
        CommonShareVideo video = new CommonShareVideo(CommonSharePlatform.WeixinFriendCircle);
        video.setVideoUrl("https://example.com/install.mp4");
        delegate.shareVideo(video);
        weChatAnswers();

        CommonShareImage picture = new CommonShareImage(CommonSharePlatform.QQ_Friend);
        picture.setImgUrl("https://example.com/ac.png");
        picture.setUiListener(results);
        delegate.sharePicOnly(picture);
        // The QQ share runs on the main looper; idling it fills Tencent.lastShare before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // lastShareTarget tells the friend route ("qq") from QZone ("qzone").
        assertEquals("qq", Tencent.lastShareTarget);
        assertEquals(5, Tencent.lastShare.getInt("req_type"));
        // A URL goes in as imageUrl; sharingMistakesAndAnswersOtherThanSuccess shows that a file
        // path goes in as imageLocalUrl.
        assertEquals("https://example.com/ac.png", Tencent.lastShare.getString("imageUrl"));
        CommonShareTextOnly qqText = new CommonShareTextOnly(CommonSharePlatform.QQ_Friend);
        qqText.setTitle("Filter cleaned");
        qqText.setUiListener(results);
        delegate.shareTextOnly(qqText);
        shadowOf(Looper.getMainLooper()).idle();
        // A text-only QQ share carries its title in the bundle.
        assertEquals("Filter cleaned", Tencent.lastShare.getString("title"));
        CommonShareWebpage page = new CommonShareWebpage(CommonSharePlatform.QQ_Zone);
        page.setTitle("Energy report");
        page.setWebpageUrl("https://example.com/report");
        page.setImgUrl("https://example.com/chart.png");
        page.setUiListener(results);
        delegate.sharePicText(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("qzone", Tencent.lastShareTarget);
        assertEquals("https://example.com/report", Tencent.lastShare.getString("targetUrl"));
        // QZone takes its picture as a list under imageUrl, where a QQ friend share takes a single
        // string.
        assertEquals(Arrays.asList("https://example.com/chart.png"), Tencent.lastShare.getStringArrayList("imageUrl"));

        CommonShareMusic music = new CommonShareMusic(CommonSharePlatform.SinaWeibo);
        music.setMusicUrl("https://example.com/quiet-mode.mp3");
        delegate.shareMusic(music);
        // Weibo's answer is started from the host activity, unlike WeChat's, so it is read from
        // the host's shadow.
        Intent weiboAnswer = shadowOf(host).getNextStartedActivity();
        // handleWeiboResponse passes the decoded response to the lambda, which logs its errCode (0
        // in the expected list).
        delegate.mWeibo.handleWeiboResponse(weiboAnswer, response -> results.add("weibo:" + response.errCode));

        // The list has one entry per share, so no share is reported both through the bridge and
        // through its UiListener.
        assertEquals(Arrays.asList("success:WeixinFriend", "success:WeixinFriendCircle", "success:QQ_Friend", "success:QQ_Friend", "success:QQ_Zone",
                "weibo:0"), results.calls);
    }

    /** The panel's tiles by title, page by page, as the user sees them. */
    static Map<String, View> tiles(View panel) {
        // LinkedHashMap keeps the on-screen order, so keySet().toString() lists titles as the
        // panel shows them; with a repeated title, the first position is kept and the last view
        // wins.
        Map<String, View> tiles = new LinkedHashMap<>();
        // Each child of the ViewPager is a page holding its own grid.
        ViewGroup pages = (ViewGroup) panel.findViewById(R.id.share_viewpager);
        for (int p = 0; p < pages.getChildCount(); p++) {
            GridView grid = (GridView) pages.getChildAt(p).findViewById(R.id.share_item_gridView);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter build a fresh tile; the tests' clicks on
                // such tiles still take effect, so the adapter wires the click in getView.
                View tile = grid.getAdapter().getView(i, null, grid);
                // Keyed by the displayed title; the value is the root view, which is the one the
                // tests click.
                tiles.put(((TextView) tile.findViewById(R.id.share_item_title)).getText().toString(), tile.findViewById(R.id.share_item_root));
            }
        }
        return tiles;
    }

    /** Waits for the switches read from assets/hetLoginSDKConfigs.xml. */
    static void configRead(Context host) throws Exception {
        ((ExecutorService) ReflectionHelpers.getField(HetShareSDKConfigUtils.getInstance(host), "xmlParseService"))
                .submit(() -> null).get();
    }

    @Test
    public void shareScreenShowsTheConfiguredPlatformsAndFansOutTheResult() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        HetThirdDelegate delegate = delegate(host);
        // Waits on the config executor before the switch written by the parse is read.
        configRead(host);
        // false is only the fallback when the key is absent, so reading true shows the parse
        // stored the switch.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("het_share_sdk_config", 0).getBoolean("useThirdAccount", false));
        Results caller = new Results();
        Results stats = new Results();
        HetShareBridge.init().registerShareListener(caller);
        // Two listeners on the bridge; the last assertion requires both to see the same calls,
        // which is the fan-out.
        HetShareBridge.init().registerShareListener(stats);
        HetShareActivity.show(host);
        // show only starts the activity from the host, so the screen is built from the captured
        // intent.
        HetShareActivity screen = Robolectric.buildActivity(HetShareActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        View panel = screen.getWindow().getDecorView();
        assertEquals("[Moments, WeChat, QZone, QQ, Weibo]", tiles(panel).keySet().toString());

        // The tap must open a dialog; the WeChat share itself is then sent through the delegate.
        tiles(panel).get("WeChat").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        CommonShareTextOnly text = new CommonShareTextOnly(CommonSharePlatform.WeixinFriend);
        text.setContent("Filter cleaned");
        delegate.shareTextOnly(text);
        weChatAnswers();
        // After WeChat's answer has been handled, the share screen finishes itself.
        assertTrue(screen.isFinishing());
        // start comes from the tile tap and success from the WeChat answer.
        assertEquals("[start:WeixinFriend, success:WeixinFriend]", caller.toString());
        assertEquals(caller.calls, stats.calls);
    }

    @Test
    public void shareDialogAuthorisesWeiboOnceAndFollowsTheCallersConfig() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        HetThirdDelegate delegate = delegate(host);
        configRead(host);
        Results results = new Results();
        // The listener goes to the dialog, not the bridge, yet it still gets WeChat's success
        // below.
        CommonShareDialog dialog = new CommonShareDialog(host, results);
        // The dialog shares through the same delegate that the test later uses for the WeChat
        // text.
        dialog.setShareManager(delegate);
        dialog.show();
        View panel = dialog.getWindow().getDecorView();
        assertEquals("[Moments, WeChat, QZone, QQ, Weibo]", tiles(panel).keySet().toString());
        tiles(panel).get("Weibo").performClick();
        // The first Weibo tap authorises; idling the main looper lets the authorisation finish and
        // keep its token.
        shadowOf(Looper.getMainLooper()).idle();
        tiles(panel).get("Weibo").performClick();
        tiles(panel).get("QZone").performClick();
        // the token from the first authorisation is kept: the second tap starts at once
        assertEquals("[start:SinaWeibo, start:SinaWeibo, start:QQ_Zone]", results.toString());
        // WeChat's answer names the platform tapped
        tiles(panel).get("WeChat").performClick();
        CommonShareTextOnly text = new CommonShareTextOnly(CommonSharePlatform.WeixinFriend);
        text.setContent("Filter cleaned");
        delegate.shareTextOnly(text);
        weChatAnswers();
        assertEquals("[start:SinaWeibo, start:SinaWeibo, start:QQ_Zone, start:WeixinFriend, success:WeixinFriend]", results.toString());
        // The cancel button dismisses the dialog.
        panel.findViewById(R.id.cancel_share).performClick();
        assertTrue(!dialog.isShowing());

        // The five booleans of CommonShareConfig select the tiles; this combination leaves only
        // Moments and WeChat.
        CommonShareDialog onlyWeChat = new CommonShareDialog(host, new CommonShareConfig(true, false, true, false, false), results);
        assertEquals("[Moments, WeChat]", tiles(onlyWeChat.getWindow().getDecorView()).keySet().toString());
        // a stored record without a Moments order id: no Moments tile
        WXShareModel noMomentsId = HetShareDBHelper.select(host, WXShareModel.class);
        // Clearing the Moments order id in the stored WeChat record, then saving it back, drops
        // the Moments tile from the dialog built next.
        noMomentsId.setMomentsOrderId(null);
        HetShareDBHelper.save(host, noMomentsId);
        assertEquals("[WeChat, QZone, QQ, Weibo]", tiles(new CommonShareDialog(host, results).getWindow().getDecorView()).keySet().toString());
        // a dialog with the caller's own share view keeps it when a tile is added
        TextView own = new TextView(host);
        CommonShareDialog ownView = new CommonShareDialog(host, own, results);
        // Adds a tile with an icon, a title and a null third argument; the caller's TextView must
        // stay attached afterwards.
        ownView.addShareView(new ColorDrawable(Color.GREEN), "Copy link", null);
        assertTrue(own.getParent() != null);
    }

    @Test
    public void sharePagesAreKeptOnePerPage() {
        Activity host = Robolectric.setupActivity(Activity.class);
        List<CommonShareItemModel> nine = new ArrayList<>();
        // Nine items: the second page holds one, so a page holds eight (9 − 8 = 1).
        for (int i = 0; i < 9; i++) {
            nine.add(new CommonShareItemModel());
        }
        ShareViewAdapter pages = new ShareViewAdapter(host, nine);
        // asked for before it was drawn, the second page holds the ninth item
        GridView second = (GridView) ((View) pages.getItem(1)).findViewById(R.id.share_item_gridView);
        assertEquals(1, second.getAdapter().getCount());
        pages.getView(0, null, null);
        // Asking for page 0 again must return the cached view, the same object getItem(0) gives,
        // not a new inflation.
        View redrawn = pages.getView(0, null, null);
        assertSame(redrawn, pages.getItem(0));
    }

    /** Without assets/hetLoginSDKConfigs.xml the defaults are saved and the sign-in switches set. */
    @Test
    public void missingConfigGivesTheDefaults() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An AssetManager made by its no-argument constructor holds none of the app's assets, so
        // the config XML is not found.
        Resources none = new Resources(ReflectionHelpers.callConstructor(AssetManager.class), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration());
        // Only getResources is overridden, so preferences and the database still use the
        // Application.
        Context noAssets = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return none;
            }
        };
        // Starts the parse against the asset-less resources; configRead then waits for it.
        HetShareSDKConfigUtils.getInstance(noAssets).startParse();
        configRead(noAssets);
        // The defaults turn useThirdAccount on, the same value the config file gives in the other
        // tests.
        assertTrue(app.getSharedPreferences("het_share_sdk_config", 0).getBoolean("useThirdAccount", false));
        // The default WeChat record is saved under the Application with order id "1".
        assertEquals("1", HetShareDBHelper.select(app, WXShareModel.class).getWxOrderId());
    }

    @Test
    public void sharingMistakesAndAnswersOtherThanSuccess() {
        // Cleared so that this test's delegate starts from QQ alone, without keys left by an
        // earlier test.
        ReflectionHelpers.setStaticField(HetThirdDelegate.class, "mInstance", null);
        Activity host = Robolectric.setupActivity(Activity.class);
        HetThirdDelegate delegate = new HetThirdDelegate.Builder(host).registerQQ("1101", "qqkey").create();
        delegate.setShareOperate(new CommonShareOperate(host));
        Results results = new Results();
        HetShareBridge.init().registerShareListener(results);

        // WeChat was not registered
        CommonShareTextOnly text = new CommonShareTextOnly(CommonSharePlatform.WeixinFriend);
        text.setContent("Filter cleaned");
        text.setUiListener(results);
        // WeChat has no keys, so this share fails with share_not_supported, the first expected
        // entry.
        delegate.shareTextOnly(text);
        // a QQ page needs a picture; a QQ share needs QQ's handle
        CommonShareWebpage page = new CommonShareWebpage(CommonSharePlatform.QQ_Friend);
        page.setWebpageUrl("https://example.com/report");
        CommonShareTextOnly qqText = new CommonShareTextOnly(CommonSharePlatform.QQ_Friend);
        // Each of the three must throw IllegalArgumentException: a QQ webpage with no picture, a
        // QQ text share given a WeChat API handle, and removing a listener that was never
        // registered.
        for (Runnable mistake : Arrays.<Runnable>asList(() -> delegate.shareWebpage(page),
                () -> new CommonShareOperate(host).shareText(qqText, WXAPIFactory.createWXAPI(host, "wx01", false)),
                () -> HetShareBridge.init().unRegisterShareListener(new Results()))) {
            try {
                mistake.run();
                // Thrown outside the catch's type, so a call that completes normally fails the
                // test.
                throw new AssertionError("taken");
            } catch (IllegalArgumentException expected) {
            }
        }
        // the user backs out in QQ; WeChat refuses
        System.clearProperty("het.third.account");
        // With the account property cleared, QQ's answer is a cancel, giving cancel:QQ_Friend.
        CommonShareImage picture = new CommonShareImage(CommonSharePlatform.QQ_Friend);
        picture.setImgUrl("/sdcard/ac.png");
        picture.setUiListener(results);
        delegate.sharePicOnly(picture);
        shadowOf(Looper.getMainLooper()).idle();
        // A file path rather than a URL goes into the bundle as imageLocalUrl.
        assertEquals("/sdcard/ac.png", Tencent.lastShare.getString("imageLocalUrl"));
        SendMessageToWX.Resp refused = new SendMessageToWX.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The failure entry names the platform set on the bridge, here Moments, not the
        // WeixinFriend share above.
        HetShareBridge.init().setSharePlatform(CommonSharePlatform.WeixinFriendCircle);
        HetShareBridge.init().wxOnResp(refused);

        // The refusal's reason is the localized share_result_refused string.
        assertEquals("[failure:WeixinFriend:" + host.getString(R.string.share_not_supported) + ", cancel:QQ_Friend, "
                + "failure:WeixinFriendCircle:" + host.getString(R.string.share_result_refused) + "]", results.toString());
    }
}
