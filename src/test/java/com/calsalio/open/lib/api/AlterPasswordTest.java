/*
 * Drives HetNewAuthApi.alterPassword end to end under Robolectric. Each call is expected to start
 * an H5CommonActivity, which the test rebuilds from the started intent. It checks the page's
 * title, colour and loaded URL, fills in the page's form through TestSupport, then reads the
 * callback outcome and the cloud's stored password. The rounds run in a fixed order: change the
 * password, change it back with the shorter overload, then leave the page to get a cancel. Order
 * matters because the second round's old password is the first round's new one, so the account
 * ends on its starting password.
 */
package com.calsalio.open.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import com.calsalio.open.lib.R;
import com.calsalio.open.lib.callback.AuthCallback;
import com.calsalio.open.lib.ui.H5CommonActivity;
import com.quatelix.jack.airconditioning.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudServer;

/** HetNewAuthApi.alterPassword through the cloud's H5 password page. */
@RunWith(RobolectricTestRunner.class)
public class AlterPasswordTest {
    /**
     * Set once for the class; the test reads each account's stored password through it.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    /**
     * Records the last callback as one string, so a single assertEquals checks which callback
     * fired along with its code and message; a null value means no callback came.
     */
    private static final class Result implements AuthCallback {
        String outcome;

        @Override
        public void onSuccess(int code, String msg) {
            outcome = "ok " + code + " " + msg;
        }

        @Override
        public void onFailed(int code, String msg) {
            outcome = "failed " + code + " " + msg;
        }
    }

    /**
     * Robolectric's getNextStartedActivity hands back and consumes the oldest unread started
     * intent. Each call here must therefore follow exactly one alterPassword call, or it would
     * open the wrong screen.
     */
    private static ActivityController<H5CommonActivity> page() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(H5CommonActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void passwordIsChangedOnThePageAndBackingOutCancels() throws Exception {
        TestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Consuming the main screen's intent here makes page() pick up the password page instead
        // of it.
        shadowOf(app).getNextStartedActivity(); // the main screen the sign-in opened
        HetNewAuthApi api = HetNewAuthApi.getInstance();
        Result changed = new Result();
        api.alterPassword(app, changed, CloudServer.ACCOUNT, "Change password", Color.WHITE, Color.BLUE);
        H5CommonActivity h5 = page().get();
        assertEquals("Change password", ((TextView) h5.findViewById(R.id.open_h5_title)).getText().toString());
        assertEquals(Color.WHITE, ((TextView) h5.findViewById(R.id.open_h5_title)).getCurrentTextColor());
        String url = shadowOf(TestSupport.webView(h5)).getLastLoadedUrl();
        // The account is carried as the phone query parameter, with its @ percent-encoded as %40.
        assertTrue(url, url.endsWith("/wifiSetting/vendor-open-app/page/alterPassword.html?phone=demo%40example.com"));
        TestSupport.submitPage(h5, "oldPassword", CloudServer.PASSWORD, "newPassword", "changed99");
        // A successful change reports code 0 with the message "0", and the page then closes
        // itself.
        assertEquals("ok 0 0", changed.outcome);
        assertTrue(h5.isFinishing());
        assertEquals("changed99", cloud.password(CloudServer.ACCOUNT));

        // the shorter form, back to the first password
        Result back = new Result();
        // The four-argument overload takes no colours, so this round only checks the callback and
        // the stored password.
        api.alterPassword(app, back, CloudServer.ACCOUNT, "Password");
        TestSupport.submitPage(page().get(), "oldPassword", "changed99", "newPassword", CloudServer.PASSWORD);
        assertEquals("ok 0 0", back.outcome);
        assertEquals(CloudServer.PASSWORD, cloud.password(CloudServer.ACCOUNT));

        // leaving the page reports a cancel; no account is refused before any page opens
        Result left = new Result();
        api.alterPassword(app, left, CloudServer.ACCOUNT, "Password");
        // Taking the page through pause, stop and destroy without submitting is what produces the
        // failed -1 cancel outcome.
        page().pause().stop().destroy();
        assertEquals("failed -1 cancel", left.outcome);
        try {
            api.alterPassword(app, new Result(), "", "Password");
            fail("an empty account was taken");
        } catch (IllegalArgumentException expected) {
            // A null here shows the empty account was refused before any activity was started.
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        }
    }
}
