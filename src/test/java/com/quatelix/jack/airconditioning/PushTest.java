/*
 * Robolectric test of push handling against one cloud server that start creates. A JPush id is
 * supplied through the het.jpush.id system property for the test's duration, and signing in should
 * register it with the cloud in a push bind request. An opened-notification broadcast should then
 * lead through LoginActivity and MainActivity to MessageActivity, each carrying the message id.
 * Logout should send a push unbind carrying the same access token the bind used. The pushes helper
 * filters the cloud's recorded push requests by path and by one parameter's value.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quatelix.jack.airconditioning.activity.LoginActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.MessageActivity;
import com.quatelix.jack.airconditioning.activity.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import standin.cloud.CloudServer;

/** Push: the push id is registered with the cloud and dropped on logout; an opened push shows its message. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void pushIdBoundThenUnboundAndOpenedPushOpensItsMessage() throws Exception {
        cloud.addAccount("push@example.com", "pw123456");
        String ac = cloud.bindDevice("push@example.com", 3815, "Bedroom");
        String message = cloud.addMessage("push@example.com", ac, "Filter due", "<p>Clean the filter.</p>");
        // Set before sign-in so the app can read it, and cleared in finally so later tests never
        // see it.
        System.setProperty("het.jpush.id", "1a0018970a9b2c3d");
        try {
            MainActivity main = TestSupport.openMain("push@example.com", "pw123456");
            // Polled because the bind goes out after sign-in; exactly one bind carrying this id is
            // expected.
            TestSupport.waitFor(() -> pushes("/push/bind", "deviceId", "1a0018970a9b2c3d").size() == 1);
            Map<String, String> bind = pushes("/push/bind", "deviceId", "1a0018970a9b2c3d").get(0);
            assertEquals("3", bind.get("deviceType"));
            assertEquals("2", bind.get("pushPattern"));

            // the user opens the pushed notification
            Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"messageId\":\"" + message + "\"}");
            // The broadcast is queued on the main looper, and idle() runs the receiver and the
            // activity starts it causes before the checks below.
            RuntimeEnvironment.getApplication().sendBroadcast(opened);
            shadowOf(Looper.getMainLooper()).idle();
            // The opened push passes through login first, then MainActivity receives the messageID
            // extra, then the message screen opens with the same id.
            TestSupport.started(LoginActivity.class);
            assertEquals(message, TestSupport.started(MainActivity.class).getIntent().getStringExtra("messageID"));
            MessageActivity detail = TestSupport.started(MessageActivity.class);
            assertEquals(message, detail.getIntent().getStringExtra("messageID"));

            main.findViewById(R.id.llProfile).performClick();
            TestSupport.started(ProfileActivity.class).findViewById(R.id.tvLogout).performClick();
            // The unbind is matched by the access token taken from the bind request, which ties
            // logout to the session that sent the bind.
            TestSupport.waitFor(() -> pushes("/push/unbind", "accessToken", bind.get("accessToken")).size() == 1);
        } finally {
            System.clearProperty("het.jpush.id");
        }
    }

    /** The push bind or unbind requests the cloud received with the parameter's value. */
    private static List<Map<String, String>> pushes(String path, String name, String value) {
        List<Map<String, String>> mine = cloud.received("push");
        // Keeps only requests whose path ends with the given path and whose named parameter equals
        // value; a request without that parameter is dropped, because value.equals(null) is false.
        mine.removeIf(r -> !r.get("path").endsWith(path) || !value.equals(r.get(name)));
        return mine;
    }
}
