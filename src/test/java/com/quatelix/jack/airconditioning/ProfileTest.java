/*
 * Robolectric tests for the profile screen and the account screens reached from it, run against
 * one cloud server that cloud() creates and the whole class shares. The profile helper gives each
 * test a fresh account with the named devices bound. It then opens MainActivity, clicks the
 * profile tile and waits until the e-mail field shows the account, so every test starts from a
 * loaded profile. Small helpers read text, type into fields, tap RecyclerView rows, read ListView
 * rows and count push unbind requests. pickCity chains these helpers to drive the city picker and
 * hands its result back to the profile by hand.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.lib.model.DeviceModel;
import com.google.gson.JsonObject;
import com.quatelix.jack.airconditioning.activity.AccountSecurityActivity;
import com.quatelix.jack.airconditioning.activity.AddDeviceActivity;
import com.quatelix.jack.airconditioning.activity.CitySelectActivity;
import com.quatelix.jack.airconditioning.activity.EditThisAcActivity;
import com.quatelix.jack.airconditioning.activity.InputEmailActivity;
import com.quatelix.jack.airconditioning.activity.LoginActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.ProfileActivity;
import com.quatelix.jack.airconditioning.activity.UpdatingPwdActivity;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/** Profile, account e-mail, change password: each on an account of its own. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    /** Signs a new account in with the devices bound, opens Main (devices loaded), then the profile. */
    private static ProfileActivity profile(String account, String... devices) throws Exception {
        // Every account gets this password, which passwordIsCheckedShownAndChanged later types as
        // the current one.
        cloud.addAccount(account, "secret12");
        for (String name : devices) {
            // Devices are bound in argument order; the tests take index 0 of cloud.devices as the
            // first name and index 1 as the second.
            cloud.bindDevice(account, 3815, name);
        }
        MainActivity main = TestSupport.openMain(account, "secret12");
        main.findViewById(R.id.llProfile).performClick();
        ProfileActivity profile = TestSupport.started(ProfileActivity.class);
        // Waiting for the e-mail field to show the account means the profile has loaded the user
        // before any test reads or edits it.
        TestSupport.waitFor(() -> account.equals(text(profile, R.id.tvEmail)));
        return profile;
    }

    /**
     * Opens the city picker from the profile, taps row tapFirst of the whole list (if not -1), searches,
     * taps row tap of the matches (if not -1) and presses Done; returns the city handed back.
     */
    private static String pickCity(ProfileActivity profile, int tapFirst, String search, int tap) {
        profile.findViewById(R.id.etCity).performClick();
        // Read right after the click, before anything else is started, so this is the picker's
        // request intent; it is needed later to deliver the result back.
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        CitySelectActivity cities = TestSupport.started(CitySelectActivity.class);
        RecyclerView rows = cities.findViewById(R.id.ReList);
        // The full row count is taken before the search so the wait below can tell when filtering
        // has taken effect.
        int all = rows.getAdapter().getItemCount();
        tapRow(rows, tapFirst);
        type(cities, R.id.search_city, search);
        // Filtering may land after setText returns, so this polls until the row count drops below
        // the full count.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() < all);
        assertEquals(2, rows.getAdapter().getItemCount()); // Lahore, Tando Allahyar
        tapRow(rows, tap);
        // Done finishes the picker whether or not a city is held; for example, pickCity(profile,
        // 5, "lah", -1) taps row 5, searches, taps nothing and returns null.
        cities.findViewById(R.id.ivBarRight).performClick();
        assertTrue(cities.isFinishing());
        Intent result = shadowOf(cities).getResultIntent();
        // Robolectric does not pass results between activities by itself, so the picker's code and
        // intent are handed to the profile with the saved request.
        shadowOf(profile).receiveResult(request, shadowOf(cities).getResultCode(), result);
        // Either a missing result intent or a missing city extra gives null.
        return result == null ? null : result.getStringExtra("city");
    }

    private static void tapRow(RecyclerView rows, int position) {
        // Any negative position, -1 by convention, skips the tap.
        if (position >= 0) {
            // RecyclerView creates row views only after measure and layout; a fixed 480 by 2000
            // box lets findViewHolderForAdapterPosition find rows that fit inside it.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 2000);
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row view from the adapter, so it reads the adapter's current data rather
        // than a view already on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvDevice)).getText().toString();
    }

    private static int pushUnbinds() {
        int n = 0;
        // Each recorded push request is a map holding its path; only those whose path ends with
        // /push/unbind are counted.
        for (Map<String, String> r : cloud.received("push")) {
            n += r.get("path").endsWith("/push/unbind") ? 1 : 0;
        }
        return n;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void profileShowsSavesPicksCityEditsDevicesAndLogsOut() throws Exception {
        String account = "profile@example.com";
        ProfileActivity profile = profile(account, "Bedroom AC", "Lounge AC");
        ListView list = profile.findViewById(R.id.lvConnectedDevices);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(account, text(profile, R.id.etName));

        // an empty name is refused
        type(profile, R.id.etName, " ");
        profile.findViewById(R.id.tvSaveProfile).performClick();
        assertEquals(profile.getString(R.string.tip_please_input_name), toast());

        // a city picked before a search no longer counts: the picker closes without one
        type(profile, R.id.etName, "Ayesha Khan");
        // Row 5 of the full list is tapped before the search for lah leaves two rows, and none of
        // those is tapped, so Done hands back no city.
        assertEquals(null, pickCity(profile, 5, "lah", -1));
        profile.findViewById(R.id.tvSaveProfile).performClick();
        // With no city picked, saving now stops at the city check.
        assertEquals(profile.getString(R.string.tip_please_input_city), toast());
        // The search ignores case: LAH matches the same two rows, and row 0 is Lahore.
        assertEquals("Lahore", pickCity(profile, -1, "LAH", 0));
        assertEquals("Lahore", text(profile, R.id.etCity));

        type(profile, R.id.callPhone, "0300 1234567");
        profile.findViewById(R.id.tvSaveProfile).performClick();
        // Saving reaches the cloud asynchronously, so the test polls for the success toast before
        // reading the stored user.
        TestSupport.waitFor(() -> profile.getString(R.string.tip_successfully_modified).equals(toast()));
        JsonObject user = cloud.user(account);
        assertEquals("Ayesha Khan", user.get("userName").getAsString());
        assertEquals("Lahore", user.get("city").getAsString());
        assertEquals("0300 1234567", user.get("phone").getAsString());

        // edit a device: renamed on its edit screen, the list is loaded again on return
        String lounge = cloud.devices(account).get(1);
        cloud.setBilling(lounge, "PKR", 22.5, 6000);
        // Clicks row 1, the second bound device; its DeviceModel has to arrive in the edit
        // intent's device extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(lounge, ((DeviceModel) edit.getSerializableExtra("device")).getDeviceId());
        EditThisAcActivity editScreen = TestSupport.started(EditThisAcActivity.class);
        TestSupport.waitFor(() -> "Lounge AC".equals(text(editScreen, R.id.etName)));
        type(editScreen, R.id.etName, "Living room AC");
        editScreen.findViewById(R.id.tvSaveChange).performClick();
        TestSupport.waitFor(editScreen::isFinishing);
        // The edit screen's result is delivered with no data; the profile then loads its list
        // again, which the poll on row 1 confirms.
        shadowOf(profile).receiveResult(edit, shadowOf(editScreen).getResultCode(), null);
        TestSupport.waitFor(() -> "Living room AC".equals(row(list, 1)));

        // delete the selected device from its row: the other one becomes selected
        String selected = HetDeviceManager.getInstance().getSelectedDevice().getDeviceId();
        assertEquals(cloud.devices(account).get(0), selected);
        // The toast count is taken first so the test can check that deleting shows exactly one
        // toast.
        int toasts = ShadowToast.shownToastCount();
        // The delete button is clicked on a row view built fresh from the adapter, not on the row
        // on screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivDelete).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(profile.getString(R.string.tip_successfully_deleted), toast());
        assertEquals(Collections.singletonList(lounge), cloud.devices(account));
        assertEquals(lounge, HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());

        profile.findViewById(R.id.tvAddDevice).performClick();
        assertEquals(AddDeviceActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // The unbind count is taken before logout so the wait below detects the one new unbind
        // request that logout sends.
        int unbinds = pushUnbinds();
        profile.findViewById(R.id.tvLogout).performClick();
        TestSupport.waitFor(() -> profile.isFinishing() && pushUnbinds() == unbinds + 1);
        // Logout also clears the SDK's sign-in state and opens the login screen.
        assertFalse(HetSdk.getInstance().isAuthLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountEmailIsShownAndChangedWithTheCode() throws Exception {
        // No devices are bound, since this test only needs the account's e-mail.
        ProfileActivity profile = profile("old.mail@example.com");
        profile.findViewById(R.id.tvEmail).performClick();
        AccountSecurityActivity security = TestSupport.started(AccountSecurityActivity.class);
        assertEquals("old.mail@example.com", text(security, R.id.tvEmail));
        security.findViewById(R.id.tvChangeEmail).performClick();
        InputEmailActivity input = TestSupport.started(InputEmailActivity.class);

        // The first address is refused with the correct-email tip and nothing is sent; the full
        // address after it is accepted.
        type(input, R.id.etNewEmail, "new.mail@example");
        input.findViewById(R.id.tvSendEmail).performClick();
        assertEquals(input.getString(R.string.tip_please_enter_the_correct_email), toast());
        type(input, R.id.etNewEmail, "new.mail@example.com");
        input.findViewById(R.id.tvSendEmail).performClick();
        // Sending disables the button while its countdown runs; after 20 seconds of main looper
        // time the button shows 40.
        TestSupport.waitFor(() -> !input.findViewById(R.id.tvSendEmail).isEnabled());
        assertEquals(input.getString(R.string.tip_send_verification_code_successfully), toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(input.getString(R.string.countdown, "40"), text(input, R.id.tvSendEmail));

        // The code is taken from the cloud, which issued it for the new address.
        type(input, R.id.etVCode, cloud.verificationCode("new.mail@example.com"));
        input.findViewById(R.id.tvNext).performClick();
        TestSupport.waitFor(input::isFinishing);
        assertEquals(input.getString(R.string.tip_modify_the_mailbox_successfully), toast());
        // The account is now found under the new address; the change also signs the user out, so
        // login opens and the profile is finished.
        assertEquals("new.mail@example.com", cloud.user("new.mail@example.com").get("email").getAsString());
        assertEquals(LoginActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void passwordIsCheckedShownAndChanged() throws Exception {
        ProfileActivity profile = profile("password@example.com");
        profile.findViewById(R.id.tvUpdatePwd).performClick();
        UpdatingPwdActivity screen = TestSupport.started(UpdatingPwdActivity.class);
        EditText current = screen.findViewById(R.id.etCurrentPwd);
        // The eye icon toggles: the first tap shows the password as plain text, the second hides
        // it again.
        screen.findViewById(R.id.ivCurrentPwd).performClick();
        assertTrue(current.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        screen.findViewById(R.id.ivCurrentPwd).performClick();
        assertTrue(current.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(screen, R.id.etCurrentPwd, "secret12");
        // The checks run in order: the short new password is refused first, then the mismatched
        // confirmation; the change is sent only once both pass.
        type(screen, R.id.etUpdatedPwd, "short");
        type(screen, R.id.etConfirmUpdatedPwd, "short");
        screen.findViewById(R.id.tvUpdateAccountPwd).performClick();
        assertEquals(screen.getString(R.string.tip_invalid_update_password), toast());
        type(screen, R.id.etUpdatedPwd, "newSecret34");
        type(screen, R.id.etConfirmUpdatedPwd, "newSecret43");
        screen.findViewById(R.id.tvUpdateAccountPwd).performClick();
        assertEquals(screen.getString(R.string.tip_the_two_passwords_do_not_match), toast());
        type(screen, R.id.etConfirmUpdatedPwd, "newSecret34");
        screen.findViewById(R.id.tvUpdateAccountPwd).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.success), toast());
        assertEquals("newSecret34", cloud.password("password@example.com"));
    }
}
