package com.calsalio.open.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.TestSupport;
import com.quatelix.jack.airconditioning.net.ApiConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.cloud.CloudServer;

/**
 * HetHttpApi's signed calls against a cloud that checks signs and timestamps, with HetAuthInterceptor
 * re-signing (100010105), refreshing the token (100010101) and taking the cloud's time (100010104).
 */
@RunWith(RobolectricTestRunner.class)
public class HetHttpApiTest {
    private static final String ACCOUNT = "http@example.com";
    private static final long HOUR = 3600 * 1000L;
    private static CloudServer cloud;

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void signedCallsAreRetriedAfterSignTokenAndTimestampRefusals() throws Exception {
        cloud.addAccount(ACCOUNT, "pw123456");
        TestSupport.signIn(ACCOUNT, "pw123456");
        HetHttpApi http = HetHttpApi.getInstance();
        cloud.verifySigns(AppConstant.APP_SECRET);
        try {
            // signed for https://, the cloud reached over http refuses the sign; the re-signed call passes
            TreeMap<String, String> name = new TreeMap<>();
            name.put("userName", "Ada");
            Reply saved = new Reply();
            http.hetPost("/v1/app/vendor/user/update/", name, saved);
            assertEquals("0 null", saved.await());
            assertEquals("Ada", cloud.user(ACCOUNT).get("userName").getAsString());
            assertEquals("[100010105]", rejected("/user/update/"));

            // the token has expired: refreshed, and the call (hetGet goes out as a PUT) made again with it
            String token = TokenManager.getInstance().getAuthModel().getAccessToken();
            cloud.expireTokens();
            Reply hotline = new Reply();
            http.hetGet(ApiConstant.getGetHotLine(), new TreeMap<String, String>(), hotline);
            assertTrue(hotline.await(), hotline.await().startsWith("0 {\"contract\""));
            assertNotEquals(token, TokenManager.getInstance().getAuthModel().getAccessToken());

            // an upload met by an expired token: refreshed, and the form (with its file) sent again
            cloud.expireTokens();
            File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
            Files.write(photo.toPath(), new byte[700]);
            Object[] uploaded = new Object[1];
            Api.getInstance().uploadFiles("/v1/app/cms/app/upgrade/upload", "photo", null, photo)
                    .subscribe(r -> uploaded[0] = r.getCode(), e -> uploaded[0] = e);
            TestSupport.waitFor(() -> uploaded[0] != null);
            assertEquals(0, uploaded[0]);
            List<Map<String, String>> uploads = cloud.received("upload");
            assertEquals("photo.png", uploads.get(uploads.size() - 1).get("photo"));

            // the cloud's clock is an hour ahead: the call is made again with the time the cloud answered
            cloud.passTime(HOUR);
            Reply user = new Reply();
            http.hetClifeGet("/v1/app/vendor/user/get/", user);
            assertTrue(user.await(), user.await().contains("\"userName\":\"Ada\""));
            assertTrue(rejected("/user/get/").contains("100010104"));

            // the cloud's answer for a device not bound to the account reaches the caller
            TreeMap<String, String> device = new TreeMap<>();
            device.put("deviceId", "ac-unknown");
            Reply info = new Reply();
            http.hetClifePost("/v1/device/getDeviceInfo", device, info);
            assertEquals("100010100 device not bound: ac-unknown", info.await());

            // a secret the cloud does not hold: refused again and again, until the interceptor gives up
            cloud.verifySigns("another secret");
            Reply refused = new Reply();
            http.hetPost("/v1/app/vendor/user/update/", name, refused);
            assertEquals("100010105 sign invalid", refused.await());
            int tries = rejected("/user/update/").split(",").length - 1;
            assertTrue(String.valueOf(tries), tries > 1 && tries <= 7);
        } finally {
            cloud.verifySigns(null);
            cloud.passTime(-HOUR);
            TokenManager.getInstance().setTimestamp(System.currentTimeMillis());
        }
    }

    /** The codes of the cloud's refusals of the path, in order. */
    private static String rejected(String path) {
        List<String> codes = new ArrayList<>();
        for (Map<String, String> r : cloud.received("rejected")) {
            if (r.get("path").endsWith(path)) {
                codes.add(r.get("code"));
            }
        }
        return codes.toString();
    }

    /** A call's answer: "code msg". */
    private static final class Reply implements IHetCallback {
        private volatile String answer;

        @Override
        public void onSuccess(int code, String msg) {
            answer = code + " " + msg;
        }

        @Override
        public void onFailed(int code, String msg) {
            answer = code + " " + msg;
        }

        String await() {
            TestSupport.waitFor(() -> answer != null);
            return answer;
        }
    }
}
