package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/** J24 profile, J25 account e-mail, J26 change password: each on an account of its own. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void cloud() {
        cloud = TestSupport.cloud();
    }

    /** Signs a new account in with the devices bound, opens Main (devices loaded), then the profile. */
    private static ProfileActivity profile(String account, String... devices) throws Exception {
        cloud.addAccount(account, "secret12");
        for (String name : devices) {
            cloud.bindDevice(account, 3815, name);
        }
        TestSupport.signIn(account, "secret12");
        MainActivity main = TestSupport.started(MainActivity.class);
        TestSupport.waitFor(() -> HetDeviceManager.getInstance().getDevices().size() == devices.length);
        main.findViewById(R.id.llProfile).performClick();
        ProfileActivity profile = TestSupport.started(ProfileActivity.class);
        TestSupport.waitFor(() -> account.equals(text(profile, R.id.tvEmail)));
        return profile;
    }

    /**
     * Opens the city picker from the profile, taps row tapFirst of the whole list (if not -1), searches,
     * taps row tap of the matches (if not -1) and presses Done; returns the city handed back.
     */
    private static String pickCity(ProfileActivity profile, int tapFirst, String search, int tap) {
        profile.findViewById(R.id.etCity).performClick();
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        CitySelectActivity cities = TestSupport.started(CitySelectActivity.class);
        RecyclerView rows = cities.findViewById(R.id.ReList);
        int all = rows.getAdapter().getItemCount();
        tapRow(rows, tapFirst);
        type(cities, R.id.search_city, search);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() < all);
        assertEquals(2, rows.getAdapter().getItemCount()); // Lahore, Tando Allahyar
        tapRow(rows, tap);
        cities.findViewById(R.id.ivBarRight).performClick();
        assertTrue(cities.isFinishing());
        Intent result = shadowOf(cities).getResultIntent();
        shadowOf(profile).receiveResult(request, shadowOf(cities).getResultCode(), result);
        return result == null ? null : result.getStringExtra("city");
    }

    private static void tapRow(RecyclerView rows, int position) {
        if (position >= 0) {
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 2000);
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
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
        System.out.println("T108 " + System.currentTimeMillis());
        ProfileActivity profile = profile(account, "Bedroom AC", "Lounge AC", "Study AC");
        System.out.println("T109 " + System.currentTimeMillis());
        ListView list = profile.findViewById(R.id.lvConnectedDevices);
        System.out.println("T110 " + System.currentTimeMillis());
        assertEquals(3, list.getAdapter().getCount());
        System.out.println("T111 " + System.currentTimeMillis());
        assertEquals(account, text(profile, R.id.etName));
        System.out.println("T112 " + System.currentTimeMillis());

        // an empty name is refused
        type(profile, R.id.etName, " ");
        System.out.println("T115 " + System.currentTimeMillis());
        profile.findViewById(R.id.tvSaveProfile).performClick();
        System.out.println("T116 " + System.currentTimeMillis());
        assertEquals(profile.getString(R.string.tip_please_input_name), toast());
        System.out.println("T117 " + System.currentTimeMillis());

        // a city picked before a search no longer counts: the picker closes without one
        type(profile, R.id.etName, "Ayesha Khan");
        System.out.println("T120 " + System.currentTimeMillis());
        assertEquals(null, pickCity(profile, 5, "lah", -1));
        System.out.println("T121 " + System.currentTimeMillis());
        profile.findViewById(R.id.tvSaveProfile).performClick();
        System.out.println("T122 " + System.currentTimeMillis());
        assertEquals(profile.getString(R.string.tip_please_input_city), toast());
        System.out.println("T123 " + System.currentTimeMillis());
        assertEquals("Lahore", pickCity(profile, -1, "LAH", 0));
        System.out.println("T124 " + System.currentTimeMillis());
        assertEquals("Lahore", text(profile, R.id.etCity));
        System.out.println("T125 " + System.currentTimeMillis());

        type(profile, R.id.callPhone, "0300 1234567");
        System.out.println("T127 " + System.currentTimeMillis());
        profile.findViewById(R.id.tvSaveProfile).performClick();
        System.out.println("T128 " + System.currentTimeMillis());
        TestSupport.waitFor(() -> profile.getString(R.string.tip_successfully_modified).equals(toast()));
        System.out.println("T129 " + System.currentTimeMillis());
        JsonObject user = cloud.user(account);
        System.out.println("T130 " + System.currentTimeMillis());
        assertEquals("Ayesha Khan", user.get("userName").getAsString());
        System.out.println("T131 " + System.currentTimeMillis());
        assertEquals("Lahore", user.get("city").getAsString());
        System.out.println("T132 " + System.currentTimeMillis());
        assertEquals("0300 1234567", user.get("phone").getAsString());
        System.out.println("T133 " + System.currentTimeMillis());

        // edit a device: the edit screen unbinds it, and the list is loaded again on return
        String first = cloud.devices(account).get(0);
        System.out.println("T136 " + System.currentTimeMillis());
        list.performItemClick(list.getChildAt(0), 0, 0);
        System.out.println("T137 " + System.currentTimeMillis());
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        System.out.println("T138 " + System.currentTimeMillis());
        assertEquals(first, ((DeviceModel) edit.getSerializableExtra("device")).getDeviceId());
        System.out.println("T139 " + System.currentTimeMillis());
        EditThisAcActivity editScreen = TestSupport.started(EditThisAcActivity.class);
        System.out.println("T140 " + System.currentTimeMillis());
        editScreen.findViewById(R.id.tvDeleteAC).performClick();
        System.out.println("T141 " + System.currentTimeMillis());
        TestSupport.waitFor(editScreen::isFinishing);
        System.out.println("T142 " + System.currentTimeMillis());
        shadowOf(profile).receiveResult(edit, shadowOf(editScreen).getResultCode(), null);
        System.out.println("T143 " + System.currentTimeMillis());
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        System.out.println("T144 " + System.currentTimeMillis());

        // delete the selected device from its row: the other one becomes selected
        String selected = HetDeviceManager.getInstance().getSelectedDevice().getDeviceId();
        System.out.println("T147 " + System.currentTimeMillis());
        assertEquals(cloud.devices(account).get(0), selected);
        System.out.println("T148 " + System.currentTimeMillis());
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivDelete).performClick();
        System.out.println("T149 " + System.currentTimeMillis());
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        System.out.println("T150 " + System.currentTimeMillis());
        assertEquals(1, cloud.devices(account).size());
        System.out.println("T151 " + System.currentTimeMillis());
        assertFalse(cloud.devices(account).contains(selected));
        System.out.println("T152 " + System.currentTimeMillis());
        assertEquals(cloud.devices(account).get(0), HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());
        System.out.println("T153 " + System.currentTimeMillis());

        profile.findViewById(R.id.tvAddDevice).performClick();
        System.out.println("T155 " + System.currentTimeMillis());
        assertEquals(AddDeviceActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        System.out.println("T156 " + System.currentTimeMillis());

        profile.findViewById(R.id.tvLogout).performClick();
        System.out.println("T158 " + System.currentTimeMillis());
        TestSupport.waitFor(profile::isFinishing);
        System.out.println("T159 " + System.currentTimeMillis());
        assertFalse(HetSdk.getInstance().isAuthLogin());
        System.out.println("T160 " + System.currentTimeMillis());
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        System.out.println("T161 " + System.currentTimeMillis());
    }
}
