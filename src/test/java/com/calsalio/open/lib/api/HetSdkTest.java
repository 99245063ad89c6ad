/*
 * Checks HetSdk's session calls in one ordered pass. It first confirms isAuthLogin flips from
 * false to true across sign-in. It then switches the host between the clife and open platforms and
 * confirms a signed call still reaches the cloud once het.host is restored. Next it logs out,
 * waiting for the RxBus "logout_success" event and checking that the token is emptied. Finally it
 * terminates the application and checks that the image pipeline was released.
 */
package com.calsalio.open.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.open.lib.auth.AuthSessionManager;
import com.calsalio.open.lib.callback.IHetCallback;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.quatelix.jack.airconditioning.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import standin.cloud.CloudServer;

/** HetSdk's calls besides init (App's start, AppStartTest): login state, environment, logout, destroy. */
@RunWith(RobolectricTestRunner.class)
public class HetSdkTest {
    /**
     * Filled once before the class runs; used here only to add the test account.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void loginStateEnvironmentLogoutAndDestroy() throws Exception {
        HetSdk sdk = HetSdk.getInstance();
        // A false value at the start relies on no earlier sign-in in this test's application.
        assertFalse(sdk.isAuthLogin());
        cloud.addAccount("sdk@example.com", "pw123456");
        TestSupport.signIn("sdk@example.com", "pw123456");
        assertTrue(sdk.isAuthLogin());

        // the clife and open platforms' hosts; het.host, when set, still wins for the calls that follow
        String host = System.clearProperty("het.host");
        try {
            sdk.setClifeUrl();
            assertEquals("https://api.vendor.example", AppGlobalHost.getHost());
            sdk.setOpenUrl();
            assertEquals(AppGlobalHost.RELEASE_HOST, AppGlobalHost.getHost());
        } finally {
            System.setProperty("het.host", host);
        }
        // This call goes out after het.host is restored. Its success message is the user JSON,
        // which must name the signed-in account.
        List<String> user = new ArrayList<>();
        HetHttpApi.getInstance().hetPost("/v1/user/get", new TreeMap<String, String>(), new IHetCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                user.add(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                user.add("failed " + code);
            }
        });
        TestSupport.waitFor(() -> !user.isEmpty());
        assertTrue(user.get(0), user.get(0).contains("sdk@example.com"));

        List<Object> loggedOut = new ArrayList<>();
        // The subscription is keyed by this test class, and the finally block clears it, so it
        // never outlives the test even if the wait fails.
        RxBus.getInstance().register("logout_success", loggedOut::add, HetSdkTest.class);
        try {
            sdk.logout();
            TestSupport.waitFor(() -> loggedOut.size() == 1);
        } finally {
            RxBus.getInstance().clear(HetSdkTest.class);
        }
        assertFalse(sdk.isAuthLogin());
        // After logout the access token is an empty string rather than null.
        assertEquals("", AuthSessionManager.getInstance().getLoginModel().getAccessToken());

        // the app ends (App.onTerminate): the SDK lets go of the image pipeline
        assertTrue(ImagePipelineFactory.hasBeenInitialized());
        // Calling onTerminate on the application is what leads the SDK to shut the pipeline down,
        // as the assertion after it shows.
        RuntimeEnvironment.getApplication().onTerminate();
        assertFalse(ImagePipelineFactory.hasBeenInitialized());
    }
}
