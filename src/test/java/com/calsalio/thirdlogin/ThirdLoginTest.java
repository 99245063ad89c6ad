/*
 * Drives QQ, Weibo and WeChat sign-in against the test cloud and records each IHetThirdLogin
 * callback in Logins as a string. The het.third.account property picks the account the platforms
 * answer for: keyedHost sets it, signedOut clears it, and clearing it early turns sign-ins into
 * cancels. SDK calls return Observables, and answer() waits on them through TestSupport.waitFor.
 * Tests cover binding, relating and unbinding third accounts, the WeChat token refresh, the forced
 * logout posted through RxManage, and the OkHttp client's offline cache.
 */
package com.calsalio.thirdlogin;

import static com.quatelix.jack.airconditioning.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant.RequestURL;
import com.calsalio.thirdlogin.manager.HetThirdOkHttpManager;
import com.calsalio.thirdlogin.manager.WXAccessTokenManager;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.quatelix.jack.airconditioning.TestSupport;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import standin.cloud.CloudServer;

/** QQ, Weibo and WeChat sign-in, the third-account calls, the WeChat token refresh and forced logout, the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    /**
     * Kept so tests can make the cloud fail a token and can build request URLs from it.
     */
    private static CloudServer cloud;

    /** A caller's sign-in listener: every call as "what:type:name". */
    static class Logins implements IHetThirdLogin {
        final List<String> calls = new ArrayList<>();
        /**
         * The last info delivered, which thirdAccountsAreBoundRelatedAndUnbound passes to bind.
         */
        HetThirdLoginInfo info;

        /**
         * Called when no account is bound to this third id yet; after a bind the same sign-in
         * comes to notFirstLogin.
         */
        public void isFirstLogin(HetThirdLoginInfo info) {
            this.info = info;
            calls.add("first:" + info.getType() + ":" + info.getNickname());
        }

        public void notFirstLogin(HetThirdLoginInfo info) {
            this.info = info;
            calls.add("again:" + info.getType() + ":" + info.getNickname());
        }

        /**
         * The tests show code 0 for a cancel and -1 for a failure.
         */
        public void queryError(int code, String msg) {
            calls.add("error:" + code + ":" + msg);
        }

        /**
         * Only a binding sign-in ends here, logged as "id:type:id".
         */
        public void getThirdIdSuccess(String id, String type) {
            calls.add("id:" + type + ":" + id);
        }
    }

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    @After
    public void signedOut() {
        System.clearProperty("het.third.account");
    }

    /** The app's keys of the three platforms, as an SDK caller registers them. */
    static Activity keyedHost(String thirdAccount) {
        // Set before the activity is built so the platforms answer for this account.
        System.setProperty("het.third.account", thirdAccount);
        Activity host = Robolectric.setupActivity(Activity.class);
        // The delegate is dropped; QQLogin, SinaWeiboLogin and WeiXinLogin still find these keys,
        // and cancelledSignInsAndAMissingAppId shows that re-registering replaces them.
        new HetThirdDelegate.Builder(host).registerQQ("1101", "qqkey").registerWeixin("wx01", "wxsecret")
                .registerSinaWeibo("3001", "wbsecret", "https://example.com/weibo").create();
        return host;
    }

    static void weChatLogin(Activity host, Logins logins) {
        WeiXinLogin.getInstance().startWeixinLogin(host, logins, false);
        // WeChat's answer is an activity started on the Application.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The result reaches the listener asynchronously after the entry activity runs, so this
        // polls until one call is logged.
        waitFor(() -> !logins.calls.isEmpty());
        assertTrue(entry.isFinishing());
    }

    /** The value or the error of an SDK call that answers on the main looper. */
    static <T> Object answer(Observable<T> call) {
        List<Object> out = new ArrayList<>();
        // onNext and onError add to the same list, so the first element is either the value or the
        // Throwable; callers cast to what they expect.
        call.subscribe(out::add, out::add);
        waitFor(() -> !out.isEmpty());
        return out.get(0);
    }

    @Test
    public void oneSignInPerPlatform() {
        Activity host = keyedHost("tl_alice");
        Logins qq = new Logins();
        new QQLogin(host).startQQLogin(qq, false);
        waitFor(() -> !qq.calls.isEmpty());
        Logins weibo = new Logins();
        new SinaWeiboLogin(host, null).startSinaWeiboLogin(weibo);
        waitFor(() -> !weibo.calls.isEmpty());
        Logins weChat = new Logins();
        weChatLogin(host, weChat);

        // The type codes show as QQ 3, Weibo 2 and WeChat 1.
        assertEquals("[first:3:tl_alice]", qq.calls.toString());
        assertEquals("[first:2:tl_alice]", weibo.calls.toString());
        assertEquals("[first:1:tl_alice]", weChat.calls.toString());
        // The WeChat sign-in stores its token in WXAccessTokenManager, which the refresh test
        // later reads.
        assertEquals("wxtoken_tl_alice", WXAccessTokenManager.getInstance().getAuthModel().getAccess_token());
        // as a binding only the platform's id comes back
        Logins bindQQ = new Logins();
        new QQLogin(host).startQQLogin(bindQQ, true);
        waitFor(() -> !bindQQ.calls.isEmpty());
        // Passing true makes it a binding, which returns only an id of 32 uppercase hex digits.
        assertTrue(bindQQ.calls.toString(), bindQQ.calls.get(0).matches("id:3:[0-9A-F]{32}"));
    }

    static Logins qqLogin(Activity host) {
        Logins qq = new Logins();
        new QQLogin(host).startQQLogin(qq, false);
        waitFor(() -> !qq.calls.isEmpty());
        return qq;
    }

    @Test
    public void thirdAccountsAreBoundRelatedAndUnbound() {
        Activity host = keyedHost("tl_bob");
        HetThirdLoginApi api = HetThirdLoginApi.getInstance();
        // a first QQ sign-in gets its own account
        HetThirdLoginInfo info = qqLogin(host).info;
        // Binding the first-login info creates the account, so the next QQ sign-in arrives as
        // notFirstLogin.
        ApiResult<?> bound = (ApiResult<?>) answer(api.bind(RequestURL.BIND, info, "", host));
        assertEquals(0, bound.getCode());
        assertEquals("[again:3:tl_bob]", qqLogin(host).calls.toString());

        // a WeChat id joins an existing account given its password
        ApiResult<?> wrong = (ApiResult<?>) answer(api.relate(RequestURL.RELATE, "WX_BOB", "1", CloudServer.ACCOUNT, "not-it", "", host));
        // A wrong password comes back as an ApiResult with a message, not as an Observable error.
        assertEquals("account or password wrong", wrong.getMsg());
        answer(api.relate(RequestURL.RELATE, "WX_BOB", "1", CloudServer.ACCOUNT, CloudServer.PASSWORD, "", host));
        // After the relate, querying WX_BOB with type "1" reports first as 1.
        assertEquals(1, first(api.query(RequestURL.QUERY, "WX_BOB", "1", "", host)));

        // signed in by the bind: its QQ link is removed
        answer(api.unbind(RequestURL.UNBIND, "3", "", host));
        // With the QQ link removed, the next QQ sign-in is a first sign-in again.
        assertEquals("[first:3:tl_bob]", qqLogin(host).calls.toString());
    }

    static int first(Observable<ApiResult<QueryResult>> query) {
        // Unwraps getFirst from the QueryResult; a query that ended in an error would fail this
        // cast.
        return ((QueryResult) ((ApiResult<?>) answer(query)).getData()).getFirst();
    }

    @Test
    public void expiredWeChatTokenIsRefreshedAndARevokedOneSignsOut() {
        // the retry sends the account's "ë" percent-encoded once, as the first request did
        Activity host = keyedHost("tl_zo\u00eb");
        weChatLogin(host, new Logins());
        // The cloud now rejects this token with 42001; userInfo refreshes the token and retries,
        // so the nickname still comes back.
        cloud.failThirdToken("wxtoken_tl_zo\u00eb", 42001);
        HetThirdLoginInfo info = (HetThirdLoginInfo) answer(HetThirdLoginApi.getInstance().userInfo(WeiXinLogin.WEIXIN_USER_INFO,
                "wxtoken_tl_zo\u00eb", "wxopenid_tl_zo\u00eb", null, "", host));
        assertEquals("tl_zo\u00eb", info.getNickname());
        String refreshed = WXAccessTokenManager.getInstance().getAuthModel().getAccess_token();
        // The refreshed token keeps the old one as a prefix followed by "_r".
        assertTrue(refreshed, refreshed.startsWith("wxtoken_tl_zo\u00eb_r"));

        // another error code reaches the caller as the host's answer
        cloud.failThirdToken(refreshed, 40001);
        HetThirdLoginInfo refused = (HetThirdLoginInfo) answer(HetThirdLoginApi.getInstance().userInfo(WeiXinLogin.WEIXIN_USER_INFO,
                refreshed, "wxopenid_tl_zo\u00eb", null, "", host));
        // The call still succeeds, with a null nickname, rather than erroring.
        assertEquals(null, refused.getNickname());

        List<Object> logouts = new ArrayList<>();
        // Subscribes to the "loginout" channel; it is unregistered at the end so that later tests
        // are unaffected.
        RxManage.getInstance().register("loginout", logouts::add);
        cloud.failThirdToken(refreshed, 42002);
        Object failed = answer(HetThirdLoginApi.getInstance().userInfo(WeiXinLogin.WEIXIN_USER_INFO, refreshed,
                "wxopenid_tl_zo\u00eb", null, "", host));
        // With 42002 the Observable errors with an IOException, and a logout is posted.
        assertTrue(String.valueOf(failed), failed instanceof IOException);
        assertEquals("[access_token revoked]", logouts.toString());
        RxManage.getInstance().unregister("loginout");
    }

    /** The SDK's own client answers a request made offline from its cache. */
    @Test
    public void offlineRequestIsAnsweredFromTheCache() throws IOException {
        // The same request is made online and offline, so the second call can be answered from the
        // cached first response.
        Request info = new Request.Builder().url(cloud.url() + "/sns/userinfo?access_token=wxtoken_tl_erin&openid=wxopenid_tl_erin").build();
        String online = HetThirdOkHttpManager.getClient().newCall(info).execute().body().string();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the SDK's client answers the next call as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        Response offline = HetThirdOkHttpManager.getClient().newCall(info).execute();
        // A null networkResponse means OkHttp answered from its cache.
        assertEquals(null, offline.networkResponse());
        assertEquals(online, offline.body().string());
    }

    @Test
    public void cancelledSignInsAndAMissingAppId() {
        Activity host = keyedHost("tl_dave");
        // Cleared right after the keys are registered, so each platform's sign-in ends in a
        // cancel.
        System.clearProperty("het.third.account");
        Logins qq = qqLogin(host);
        Logins weibo = new Logins();
        new SinaWeiboLogin(host, null).startSinaWeiboLogin(weibo);
        waitFor(() -> !weibo.calls.isEmpty());
        Logins weChat = new Logins();
        weChatLogin(host, weChat);
        assertEquals("[error:0:" + host.getString(R.string.three_login_cancel) + "]", qq.calls.toString());
        assertEquals("[error:0:" + host.getString(R.string.three_login_cancel_auth) + "]", weibo.calls.toString());
        // WeChat's cancel reaches the caller with the same code and message as QQ's.
        assertEquals(qq.calls, weChat.calls);
        // Weibo answers an invalid session with an authorisation code that is not a number
        SinaWeiboLogin codeOnly = new SinaWeiboLogin(host, null);
        // This handler calls onComplete at once with only a "code" entry, with no token.
        codeOnly.setSinaSsoHandler(new SsoHandler(host, null) {
            @Override
            public void authorize(WeiboAuthListener listener) {
                Bundle answer = new Bundle();
                answer.putString("code", "a1b2c3");
                listener.onComplete(answer);
            }
        });
        Logins failed = new Logins();
        codeOnly.startSinaWeiboLogin(failed);
        // The failure is -1 with sina_auth_failure followed by the code that was obtained.
        assertEquals("[error:-1:" + host.getString(R.string.sina_auth_failure) + "Obtained the code: a1b2c3]", failed.calls.toString());

        // Registering WeChat alone replaces the earlier keys, so QQ has no app id.
        new HetThirdDelegate.Builder(host).registerWeixin("wx01", "wxsecret").create();
        Logins noKey = new Logins();
        new QQLogin(host).startQQLogin(noKey, false);
        // The message is matched exactly as the SDK builds it, including its double space.
        assertEquals("[error:-1:the QQAppId  cannot be null!]", noKey.calls.toString());
    }
}
