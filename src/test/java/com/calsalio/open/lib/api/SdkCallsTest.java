/*
 * Tests the SDK's callback-based API classes against the cloud server, signing in before each
 * test. The call helper turns every asynchronous call into a blocking one. It passes a fresh
 * Reply, waits until a code arrives and returns it, so each test reads the outcome as JSON text or
 * as the failed flag. Cloud state is seeded with bindDevice, addMessage and addProtocol, and
 * checked afterwards with received and devices.
 */
package com.calsalio.open.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.open.lib.api2.ProtocolListQuery;
import com.calsalio.open.lib.api2.UserHelper;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.HetUserModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatelix.jack.airconditioning.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.cloud.CloudServer;

/** The SDK's feedback, rooms, message centre, GPRS bind, third-cloud authorisation, protocol list and user calls. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    /**
     * Shared by all tests and set once before the class; it both seeds data and records what the
     * SDK sent.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    /**
     * Signing in before every test means each test can run alone with a valid token.
     */
    @Before
    public void signIn() throws Exception {
        TestSupport.signIn();
    }

    /** What a call answered: code, and the JSON or message; failed tells onFailed from onSuccess. */
    static final class Reply implements IHetCallback {
        /**
         * Boxed so that null can mean no callback has arrived yet, which is the condition call()
         * waits on.
         */
        Integer code;
        String text;
        /**
         * Set only by onFailed, so tests can tell a refusal apart from a success that also carries
         * a code.
         */
        boolean failed;

        @Override
        public void onSuccess(int code, String json) {
            this.code = code;
            this.text = json;
        }

        @Override
        public void onFailed(int code, String msg) {
            this.code = code;
            this.text = msg;
            failed = true;
        }

        /**
         * Used only on successful replies, whose text is JSON, such as room lists, message pages
         * and the user profile.
         */
        JsonElement json() {
            return JsonParser.parseString(text);
        }
    }

    /**
     * Blocks until either callback sets code, then returns the Reply. How long it waits and what
     * happens on timeout is left to TestSupport.waitFor.
     */
    static Reply call(Consumer<IHetCallback> call) {
        Reply r = new Reply();
        call.accept(r);
        TestSupport.waitFor(() -> r.code != null);
        return r;
    }

    /**
     * A linear search by roomName that returns the first match, or null when no room has that
     * name; the test relies on the null to confirm a deletion.
     */
    private static String roomId(JsonArray rooms, String name) {
        for (JsonElement r : rooms) {
            if (r.getAsJsonObject().get("roomName").getAsString().equals(name)) {
                return r.getAsJsonObject().get("roomId").getAsString();
            }
        }
        return null;
    }

    @Test
    public void roomsAndMessageCentre() {
        // rooms: add two, rename one, delete the other; an unknown room is refused
        String bedroom = call(cb -> HetRoomApi.addRoom(cb, "Bedroom upstairs")).text.replace("\"", "");
        String kitchen = call(cb -> HetRoomApi.addRoom(cb, "Kitchen upstairs")).text.replace("\"", "");
        JsonArray rooms = call(HetRoomApi::getRoomList).json().getAsJsonArray();
        assertEquals(bedroom, roomId(rooms, "Bedroom upstairs"));
        assertEquals(kitchen, roomId(rooms, "Kitchen upstairs"));
        assertFalse(call(cb -> HetRoomApi.updateRoom(cb, bedroom, "Guest room upstairs")).failed);
        assertFalse(call(cb -> HetRoomApi.delRoom(cb, kitchen)).failed);
        rooms = call(HetRoomApi::getRoomList).json().getAsJsonArray();
        assertEquals(bedroom, roomId(rooms, "Guest room upstairs"));
        assertEquals(null, roomId(rooms, "Kitchen upstairs"));
        // Deleting the same room a second time is refused.
        assertTrue(call(cb -> HetRoomApi.delRoom(cb, kitchen)).failed);

        // messages of two devices: pages of one, read one by each call, the device's alarm flag, delete one
        String ac1 = cloud.bindDevice(CloudServer.ACCOUNT, 1, "Hall AC");
        // The second device and its message check that message lists are kept per device.
        String ac2 = cloud.bindDevice(CloudServer.ACCOUNT, 1, "Study AC");
        String first = cloud.addMessage(CloudServer.ACCOUNT, ac1, "Filter", "<p>Clean the filter.</p>");
        String second = cloud.addMessage(CloudServer.ACCOUNT, ac1, "Fault", "<p>E1</p>");
        cloud.addMessage(CloudServer.ACCOUNT, ac2, "Filter", "<p>Clean the filter.</p>");
        HetMessageApi messages = HetMessageApi.getInstance();
        // With a page size of 1, page 1 holds only the first message, and hasNextPage is true
        // because the device has two.
        JsonObject page1 = call(cb -> messages.refreshList(cb, ac1, "1", "1")).json().getAsJsonObject();
        assertTrue(page1.getAsJsonObject("pager").get("hasNextPage").getAsBoolean());
        assertEquals(first, page1.getAsJsonArray("list").get(0).getAsJsonObject().get("messageId").getAsString());
        // loadList with page 2 returns the second message added, titled Fault.
        JsonObject page2 = call(cb -> messages.loadList(cb, ac1, "2", "1")).json().getAsJsonObject();
        assertEquals("Fault", page2.getAsJsonArray("list").get(0).getAsJsonObject().get("title").getAsString());
        assertFalse(call(cb -> messages.updateMsg(cb, first)).failed);
        JsonArray list = call(cb -> messages.refreshList(cb, ac1, "1", "10")).json().getAsJsonObject().getAsJsonArray("list");
        // Messages are listed in the order they were added. After updateMsg only the first has
        // readed set to 1, so the pair reads "1,0".
        assertEquals("1,0", list.get(0).getAsJsonObject().get("readed").getAsInt() + "," + list.get(1).getAsJsonObject().get("readed").getAsInt());
        assertFalse(call(cb -> messages.readMessage(cb, second)).failed);
        list = call(cb -> messages.refreshList(cb, ac1, "1", "10")).json().getAsJsonObject().getAsJsonArray("list");
        assertEquals(1, list.get(1).getAsJsonObject().get("readed").getAsInt());
        // getBydeviceId answers with the name given to the device when it was bound.
        assertEquals("Hall AC", call(cb -> messages.getBydeviceId(cb, ac1)).json().getAsJsonObject().get("deviceName").getAsString());
        assertFalse(call(cb -> messages.deleteMessage(cb, first)).failed);
        list = call(cb -> messages.refreshList(cb, ac1, "1", "10")).json().getAsJsonObject().getAsJsonArray("list");
        // After the first message is deleted, one message remains, and it is the second.
        assertEquals("1 " + second, list.size() + " " + list.get(0).getAsJsonObject().get("messageId").getAsString());
        assertEquals(1, call(cb -> messages.refreshList(cb, ac2, "1", "10")).json().getAsJsonObject().getAsJsonArray("list").size());
        // Marking an unknown message id as read is refused.
        assertTrue(call(cb -> messages.updateMsg(cb, "no-such-message")).failed);
    }

    @Test
    public void feedbackGprsBindProtocolsAndProfile() {
        // The feedback check reads the last feedback record the cloud received, so earlier records
        // do not matter.
        assertEquals(0, (int) call(cb -> HetFeedbackApi.getInstance().addFeedback(cb, "The remote lags", "0300 1234567")).code);
        Map<String, String> feedback = cloud.received("feedback").get(cloud.received("feedback").size() - 1);
        assertEquals("The remote lags", feedback.get("content"));
        assertEquals("0300 1234567", feedback.get("phone"));

        // On success the reply text is the bound device's id, which must now be among the
        // account's devices.
        Reply bound = call(cb -> HetGprsBindApi.getInstance().startBind(cb, "860000000000001", "bindtoken", 7));
        assertEquals(0, (int) bound.code);
        assertTrue(cloud.devices(CloudServer.ACCOUNT).contains(bound.text));

        cloud.addProtocol("7", "20200101", "{\"protocolDate\":\"20200101\",\"content\":\"power,mode\"}");
        // The protocol list answers with the stored protocol JSON wrapped in an array.
        assertEquals("[{\"protocolDate\":\"20200101\",\"content\":\"power,mode\"}]",
                call(cb -> ProtocolListQuery.getProtocolList(cb, "7", "20200101")).text);

        // The model is built from JSON holding only a city. The profile read back must keep the
        // account alongside the saved city.
        HetUserModel city = GsonUtil.getInstance().getGson().fromJson("{\"city\":\"Lahore\"}", HetUserModel.class);
        assertEquals(0, (int) call(cb -> UserHelper.saveUser(city, cb)).code);
        JsonObject profile = call(UserHelper::getUserInfo).json().getAsJsonObject();
        assertEquals("Lahore", profile.get("city").getAsString());
        assertEquals(CloudServer.ACCOUNT, profile.get("account").getAsString());
    }

    @Test
    public void thirdCloudAuthorisationCodeIsExchangedOnce() {
        HetThirdCloudAuthApi auth = HetThirdCloudAuthApi.getInstance();
        String code = call(cb -> auth.getAuthorizationCode(cb, "rand1", "productKey1")).json().getAsJsonObject()
                .get("authorizationCode").getAsString();
        List<Object> logins = new ArrayList<>();
        // Registering before the exchange ensures the login_success event is not missed.
        RxManage.getInstance().register("login_success", logins::add);
        String before = TokenManager.getInstance().getAuthModel().getAccessToken();
        Reply exchanged = call(cb -> auth.checkRandomCode(cb, "productKey1", code));
        assertEquals(0, (int) exchanged.code);
        // The success text of the exchange begins with "open".
        assertTrue(exchanged.text.startsWith("open"));
        String after = TokenManager.getInstance().getAuthModel().getAccessToken();
        // The exchange replaces the stored access token.
        assertFalse(before.equals(after));
        TestSupport.waitFor(() -> logins.size() == 1);
        // Unregistering keeps this listener from seeing later logins in other tests.
        RxManage.getInstance().unregister("login_success");
        // the new token works, and a code is good for one exchange only
        assertFalse(call(UserHelper::getUserInfo).failed);
        // A code can be exchanged only once, so a second exchange with it fails.
        assertTrue(call(cb -> auth.checkRandomCode(cb, "productKey1", code)).failed);
    }
}
