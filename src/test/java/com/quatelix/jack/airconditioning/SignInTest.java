/*
 * Checks how LoginActivity signs in, recognises a stored login on a later start and reacts when
 * the cloud revokes the login, all run under Robolectric against a CloudServer. The first test
 * follows the whole path: the login button opens the cloud's H5 page, the test fills in that page,
 * and the resulting token must land in TokenManager, in the "UserJson" preference and in App
 * before MainActivity starts. The other tests check that backing out of the page stores nothing,
 * that a stored user skips the login screen and a cleared one does not, and that a revoked token
 * closes every open screen and returns to LoginActivity.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.MD5;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.lib.ui.H5CommonActivity;
import com.google.gson.Gson;
import com.quatelix.jack.airconditioning.activity.KnowYourProductActivity;
import com.quatelix.jack.airconditioning.activity.LoginActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.bean.LoginResultBean;
import com.quatelix.jack.airconditioning.manager.HetUserManager;
import com.quatelix.jack.airconditioning.utils.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/** Sign in, auto sign-in on a later start, forced logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Shared by every test in the class and set once before any of them run; accounts registered
     * on it stay there for later tests.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void signInThroughTheH5PageOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test expects to begin with no login; this line checks that rather than assuming it.
        assertFalse(HetSdk.getInstance().isAuthLogin());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        H5CommonActivity h5 = TestSupport.started(H5CommonActivity.class);
        // the cloud's login page, asked for in the app's H5 login style (login type 1001)
        Uri page = Uri.parse(shadowOf(TestSupport.webView(h5)).getLastLoadedUrl());
        assertTrue(page.toString().startsWith(cloud.url()));
        assertTrue(page.getPath().endsWith("/oauth2/authorize"));
        assertEquals(AppConstant.APPID, page.getQueryParameter("appId"));
        // frontVer must be the MD5 of the login type "1001" joined directly to the app secret.
        assertEquals(MD5.encode("1001" + AppConstant.APP_SECRET), page.getQueryParameter("frontVer"));

        TestSupport.submitPage(h5, "account", CloudServer.ACCOUNT, "password", CloudServer.PASSWORD);
        // The sign-in reply arrives later, so the test polls until LoginActivity finishes instead
        // of asserting at once.
        TestSupport.waitFor(login::isFinishing);
        assertTrue(h5.isFinishing());
        String token = TokenManager.getInstance().getAuthModel().getAccessToken();
        assertFalse(token.isEmpty());
        assertTrue(HetSdk.getInstance().isAuthLogin());
        // One token must appear in three places: TokenManager, the JSON saved under "UserJson",
        // and App's cached LoginResultBean.
        assertEquals(token, new Gson().fromJson((String) SPUtils.get("UserJson", ""), LoginResultBean.class).getAccessToken());
        assertEquals(token, App.getLoginResultBean().getAccessToken());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheLoginPageKeepsTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        // The page is built from the started intent by hand, so the test keeps its controller and
        // can run its lifecycle down to destroy.
        Intent page = shadowOf(login).getNextStartedActivity();
        ActivityController<H5CommonActivity> h5 = Robolectric.buildActivity(H5CommonActivity.class, page).setup();
        h5.get().onBackPressed();
        assertTrue(h5.get().isFinishing());
        h5.pause().stop().destroy();
        assertFalse(login.isFinishing());
        // After backing out, the login screen stays open and starts nothing else.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(HetSdk.getInstance().isAuthLogin());
        // Nothing was written under "UserJson", so no login was stored.
        assertEquals("", SPUtils.get("UserJson", ""));
    }

    @Test
    public void laterStartWithAStoredLoginSkipsTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        // Drops the activities that signIn queued, so the next getNextStartedActivity only sees
        // what this LoginActivity starts.
        shadowOf(app).clearNextStartedActivities();
        // With App's cached login cleared, the assertion below proves that LoginActivity reloads
        // it from storage.
        App.setLoginResultBean(null);

        // started again from a pushed message: straight on to the main screen, with the message
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("messageID", "m42");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("m42", main.getStringExtra("messageID"));
        assertEquals(TokenManager.getInstance().getAuthModel().getAccessToken(), App.getLoginResultBean().getAccessToken());

        // the stored user is gone (e.g. the e-mail was changed): the login screen stays
        SPUtils.put("UserJson", "");
        // Uses the same launch intent, so the cleared "UserJson" is the only difference from the
        // run above.
        login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void revokedLoginSendsEveryScreenBackToLogin() throws Exception {
        String account = "revoked@example.com";
        cloud.addAccount(account, "pw123456");
        cloud.bindDevice(account, 3815, "Hall");
        TestSupport.signIn(account, "pw123456");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Waits for both the user model and the device list, so a list exists to be reloaded after
        // the revoke.
        TestSupport.waitFor(() -> HetUserManager.getInstance().getUserModel() != null && !TestSupport.deviceIds().isEmpty());
        main.get().findViewById(R.id.llKnowYourProduct).performClick();
        KnowYourProductActivity product = TestSupport.started(KnowYourProductActivity.class);

        // signed in on another phone: the cloud answers 100010102 to the next request, the list's reload
        cloud.revokeTokens(account);
        // A pause followed by a resume of MainActivity sends that next request.
        main.pause().resume();
        TestSupport.waitFor(() -> main.get().isFinishing());
        // KnowYourProductActivity, opened on top of main, must close as well.
        assertTrue(product.isFinishing());
        assertEquals(main.get().getString(R.string.tip_the_account_has_been_logged_on_by_another_cell_phone),
                ShadowToast.getTextOfLatestToast());
        assertNull(HetUserManager.getInstance().getUserModel());
        assertFalse(HetSdk.getInstance().isAuthLogin());
        LoginActivity login = TestSupport.started(LoginActivity.class);
        assertFalse(login.isFinishing());
        main.pause().stop().destroy();
    }
}
