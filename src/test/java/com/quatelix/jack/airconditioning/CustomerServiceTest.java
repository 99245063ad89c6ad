/*
 * Robolectric tests of the support screens, driven from the main menu against one cloud server
 * created for the class. One test opens a message by id, and is refused another account's message.
 * Another covers the customer care screen's hotline, email, service centre, feedback and link
 * actions. A third pages frequent faults through SmartRefreshLayout, and the last shows the
 * product page following the AC picked on another screen. The main helper creates an account with
 * bound devices and signs in; the text helpers read views, and nextViewed takes the last started
 * intent. Each test uses its own account address, since the server outlives a single test.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelix.jack.airconditioning.activity.CustomerCareActivity;
import com.quatelix.jack.airconditioning.activity.DiagnosisActivity;
import com.quatelix.jack.airconditioning.activity.FilterActivity;
import com.quatelix.jack.airconditioning.activity.FrequentDetailActivity;
import com.quatelix.jack.airconditioning.activity.FrequentFaultsActivity;
import com.quatelix.jack.airconditioning.activity.KnowYourProductActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.MessageActivity;
import com.quatelix.jack.airconditioning.manager.HetCodetoStringManager;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.manager.HetUserManager;
import com.quatelix.jack.airconditioning.utils.LocationUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudServer;

/** Message detail, customer care, frequent faults, know your product. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    /** A new account with the devices bound, signed in, on the main menu with its devices loaded. */
    private static MainActivity main(String account, String... devices) throws Exception {
        // The devices are bound in argument order before sign-in, so openMain returns with them in
        // the loaded list.
        cloud.addAccount(account, "secret12");
        for (String name : devices) {
            cloud.bindDevice(account, 3815, name);
        }
        return TestSupport.openMain(account, "secret12");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent the application started; each call uses one up, so the calls must
     * follow the clicks in the same order.
     */
    private static Intent nextViewed() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void messageDetailShowsTitleAndHtml() throws Exception {
        String account = "message@example.com";
        cloud.addAccount(account, "secret12");
        String device = cloud.bindDevice(account, 3815, "Hall AC");
        // addMessage returns the message id. The second message belongs to CloudServer.ACCOUNT and
        // has no device, so the signed-in user may not read it.
        String mine = cloud.addMessage(account, device, "Filter due", "<p>Clean the <b>filter</b> of Hall AC.</p>");
        String others = cloud.addMessage(CloudServer.ACCOUNT, "", "Not yours", "<p>-</p>");
        TestSupport.signIn(account, "secret12");
        // the pushed message's id, handed on to the main menu by the login screen
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building MainActivity from the login screen's own intent, with messageID added, makes it
        // open MessageActivity for that message.
        Robolectric.buildActivity(MainActivity.class, main.putExtra("messageID", mine)).setup();
        MessageActivity message = TestSupport.started(MessageActivity.class);
        // The title arrives after the message is fetched, so the test polls; the body must reach
        // the WebView as unchanged HTML data.
        TestSupport.waitFor(() -> "Filter due".equals(text(message, R.id.tvBarTitle)));
        assertEquals("<p>Clean the <b>filter</b> of Hall AC.</p>",
                shadowOf(TestSupport.webView(message)).getLastLoadDataWithBaseURL().data);

        // another account's message is not shown: the title stays
        Intent intent = new Intent(message, MessageActivity.class).putExtra("messageID", others);
        // The second activity is built directly with the other account's message id.
        MessageActivity refused = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // the stand-in's code for a failed request
        assertEquals(HetCodetoStringManager.getInstance(refused).getMsgByCode(100010100), ShadowToast.getTextOfLatestToast());
        // Also checks that the code-to-text lookup maps a second code to the code83 string
        // resource.
        assertEquals(refused.getString(R.string.code83), HetCodetoStringManager.getInstance(refused).getMsgByCode(100022008));
        // The fetch failed, so the bar keeps its default message title.
        assertEquals(refused.getString(R.string.message), text(refused, R.id.tvBarTitle));
    }

    @Test
    public void customerCareHotlineEmailServiceCentreFeedbackAndLinks() throws Exception {
        String account = "care@example.com";
        MainActivity main = main(account, "Bedroom AC", "Lounge AC");
        // The id is read before any screen changes the selection, so it can be compared with the
        // deviceId the feedback sends.
        String selected = HetDeviceManager.getInstance().getSelectedDevice().getDeviceId();
        // the phone is near the southern service centre; location is allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(11.8);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // simulateLocation hands the fix to the shadow location manager while the GPS provider is
        // enabled.
        shadowOf(lm).simulateLocation(here);
        Field utils = LocationUtils.class.getDeclaredField("sInstance"); // holds an earlier test's App
        utils.setAccessible(true);
        // Setting the static field to null forces a new LocationUtils to be built for this test's
        // application.
        utils.set(null, null);

        main.findViewById(R.id.llCustomerCare).performClick();
        CustomerCareActivity care = TestSupport.started(CustomerCareActivity.class);

        care.findViewById(R.id.tvCallCenterContact).performClick();
        Dialog hotline = ShadowDialog.getLatestDialog();
        assertTrue(hotline.isShowing());
        String numbers = care.getString(R.string.dialog_uan,
                "0800 000 0000 (Mon-Sat 9:00-18:00)\n0800 000 0001 (Sun 10:00-16:00)\n\nsupport@example.com");
        // The hotline text is filled asynchronously. The expected text puts the two hotline lines
        // and the address into the dialog_uan format.
        TestSupport.waitFor(() -> numbers.equals(text(hotline, R.id.tvCallCenterContact)));
        hotline.dismiss();

        care.findViewById(R.id.tvComplaintEmail).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.etComplaint)).setText("It drips.");
        email.findViewById(R.id.btnSend).performClick();
        // Sending with only the complaint filled is refused with a toast asking for the product
        // model. Once the model is filled, the mail goes out as a plain-text ACTION_SEND intent
        // with the model as subject and the complaint as body.
        assertEquals(care.getString(R.string.tip_please_input_product_model), ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.etProductModel)).setText("AC-1200");
        email.findViewById(R.id.btnSend).performClick();
        Intent send = nextViewed();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("AC-1200", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It drips.", send.getStringExtra(Intent.EXTRA_TEXT));
        email.dismiss();

        care.findViewById(R.id.tvServiceCenterLocation).performClick();
        Dialog centre = ShadowDialog.getLatestDialog();
        // The centre's city and address fill in once the location lookup finishes; Southport is
        // the centre expected for the simulated fix.
        TestSupport.waitFor(() -> care.getString(R.string.location_city, "Southport").equals(text(centre, R.id.tvCity)));
        assertEquals(care.getString(R.string.location_address, "8 Harbour Street"), text(centre, R.id.tvAddress));
        centre.dismiss();

        // feedback needs the user's phone: without one on the profile nothing is sent
        HetUserManager.getInstance().clearUserModel();
        // Counting the received feedback before and after shows whether a request reached the
        // server, whatever earlier tests sent.
        int sent = cloud.received("feedback").size();
        care.findViewById(R.id.tvFeedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("The app is handy.");
        feedback.findViewById(R.id.btnSend).performClick();
        // The dialog closes even though nothing was sent.
        TestSupport.waitFor(() -> !feedback.isShowing());
        assertEquals(sent, cloud.received("feedback").size());
        // Once the profile has a phone, the second click reopens the same dialog object, which is
        // why the earlier reference is used again.
        cloud.setProfile(account, "phone", "0300 7654321");
        care.findViewById(R.id.tvFeedback).performClick();
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("The app is handy.");
        feedback.findViewById(R.id.btnSend).performClick();
        TestSupport.waitFor(() -> !feedback.isShowing());
        List<Map<String, String>> received = cloud.received("feedback");
        // The request must carry the profile's phone, the typed text and the device selected on
        // the main menu, followed by a success toast.
        assertEquals(sent + 1, received.size());
        Map<String, String> last = received.get(received.size() - 1);
        assertEquals("0300 7654321", last.get("phone"));
        assertEquals("The app is handy.", last.get("content"));
        assertEquals(selected, last.get("deviceId"));
        assertEquals(care.getString(R.string.success), ShadowToast.getTextOfLatestToast());

        // Each link click starts a view intent for its address, and nextViewed takes them in click
        // order.
        care.findViewById(R.id.llFacebook).performClick();
        assertEquals("https://facebook.com/ExampleBrandPage", nextViewed().getDataString());
        care.findViewById(R.id.llYoutube).performClick();
        assertEquals("https://www.youtube.com/channel/YOUTUBE_CHANNEL_ID", nextViewed().getDataString());
        care.findViewById(R.id.llWeb).performClick();
        assertEquals("http://www.brand.example/", nextViewed().getDataString());
    }

    @Test
    public void frequentFaultsPageAndShowTheirDetail() throws Exception {
        // The list pages 20 at a time. The first page shows 20 entries and loading more reaches
        // 24, so the server holds 24 questions in all.
        for (int i = 1; i <= 20; i++) {
            cloud.addQuestion("Question " + i, "<p>Answer " + i + "</p>");
        }
        MainActivity main = main("faults@example.com", "Hall AC");
        main.findViewById(R.id.llDiagnosis).performClick();
        DiagnosisActivity diagnosis = TestSupport.started(DiagnosisActivity.class);
        diagnosis.findViewById(R.id.tvFrequentFaults).performClick();
        FrequentFaultsActivity faults = TestSupport.started(FrequentFaultsActivity.class);
        ListView list = faults.findViewById(R.id.lvFrequentFaults);
        SmartRefreshLayout refresh = faults.findViewById(R.id.smartRefresh);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 20);

        // load more at the end of the list: the other 4, then nothing more
        for (int expected : new int[]{24, 24}) {
            // Selecting the last item and idling the main looper puts the list at its end before
            // pull(refresh, false) starts a load.
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            TestSupport.pull(refresh, false);
            // isLoading must be true right after the pull and false once the page has been
            // appended.
            assertTrue(refresh.isLoading());
            TestSupport.waitFor(() -> !refresh.isLoading());
            assertEquals(expected, list.getAdapter().getCount());
        }
        // refresh starts again from the first page
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A refresh loads page one again and replaces the list, going back to 20 entries.
        TestSupport.pull(refresh, true);
        assertTrue(refresh.isRefreshing());
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 20);

        // The answer at position 1 is none of the "Answer N" texts added above. The detail screen
        // wraps it in html and body elements before loading it into the WebView.
        list.performItemClick(null, 1, 1);
        FrequentDetailActivity detail = TestSupport.started(FrequentDetailActivity.class);
        assertEquals("<html><body><p>Clean the filter, close doors and windows, and set a lower temperature.</p></body></html>",
                shadowOf(TestSupport.webView(detail)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void knowYourProductShowsTheSelectedDevice() throws Exception {
        MainActivity main = main("product@example.com", "Bedroom AC", "Lounge AC");
        // the user picks the second AC on another screen (the filter's)
        main.findViewById(R.id.llFilter).performClick();
        // Picks index 1, the Lounge AC; the product screen then shows that device, because the
        // selection lives in HetDeviceManager.
        TestSupport.pickDevice(TestSupport.started(FilterActivity.class), 1);
        main.findViewById(R.id.llKnowYourProduct).performClick();
        KnowYourProductActivity product = TestSupport.started(KnowYourProductActivity.class);
        assertEquals("Lounge AC", text(product, R.id.tvDeviceName));
        assertEquals("version 1.0", text(product, R.id.verApp));
        product.findViewById(R.id.ivDemoVideo).performClick();
        Intent video = nextViewed();
        // The demo video opens as an ACTION_VIEW intent for the channel address.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/channel/example-channel", video.getDataString());
    }
}
