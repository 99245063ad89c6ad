/*
 * Binds two devices with billing data, opens the profile from the main menu and opens the edit
 * screen from each row of its device list. Row 0 is loaded, refused with an empty name, saved with
 * new values and opened again. Row 1 is deleted. After each save or delete the screen finishes
 * with RESULT_OK and the cloud is checked.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quatelix.jack.airconditioning.activity.EditThisAcActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.cloud.CloudServer;

/** Edit this AC: its name and billing data loaded and saved, and the AC deleted (unbound). */
@RunWith(RobolectricTestRunner.class)
public class EditThisAcTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void loadSaveAndDelete() throws Exception {
        cloud.addAccount("edit@example.com", "pw123456");
        String bedroom = cloud.bindDevice("edit@example.com", 3815, "Bedroom");
        String lounge = cloud.bindDevice("edit@example.com", 3815, "Lounge");
        // From the assertions below: PRK reads back as the fee unit, 18.5 as the unit rate and
        // 2500 as the budget.
        cloud.setBilling(bedroom, "PRK", 18.5, 2500);
        cloud.setBilling(lounge, "PRK", 20, 4000);
        MainActivity main = TestSupport.openMain("edit@example.com", "pw123456");
        main.findViewById(R.id.llProfile).performClick();
        ProfileActivity profile = TestSupport.started(ProfileActivity.class);

        EditThisAcActivity edit = open(profile, 0);
        TestSupport.waitFor(() -> text(edit, R.id.etName).equals("Bedroom"));
        assertEquals("18.5", text(edit, R.id.etUnitRate));
        // The budget is shown as a double's text, so 2500 appears as "2500.0".
        assertEquals("2500.0", text(edit, R.id.etMonthlyBudget));
        ((EditText) edit.findViewById(R.id.etName)).setText("");
        edit.findViewById(R.id.tvSaveChange).performClick();
        // An empty name is refused before any request is sent.
        assertEquals(edit.getString(R.string.tip_please_input_device_name), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etName)).setText("Master bedroom");
        ((EditText) edit.findViewById(R.id.etUnitRate)).setText("22");
        ((EditText) edit.findViewById(R.id.etMonthlyBudget)).setText("3000");
        edit.findViewById(R.id.tvSaveChange).performClick();
        // A successful save finishes the screen; the wait covers the request's round trip.
        TestSupport.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(edit.getString(R.string.tip_successfully_modified), ShadowToast.getTextOfLatestToast());
        JsonObject saved = cloud.extendInfo(bedroom);
        // The fee unit was not on the form and stays PRK.
        assertEquals("PRK", saved.get("powerFeeUnit").getAsString());
        assertEquals(22, saved.get("perPowerValue").getAsDouble(), 0);
        assertEquals(3000, saved.get("monthBudget").getAsDouble(), 0);
        // Only the edited device changed; Lounge keeps its rate of 20.
        assertEquals(20, cloud.extendInfo(lounge).get("perPowerValue").getAsDouble(), 0);
        EditThisAcActivity again = open(profile, 0);
        // A fresh screen for the same row reads the saved name back.
        TestSupport.waitFor(() -> text(again, R.id.etName).equals("Master bedroom"));

        EditThisAcActivity second = open(profile, 1);
        TestSupport.waitFor(() -> text(second, R.id.etName).equals("Lounge"));
        second.findViewById(R.id.tvDeleteAC).performClick();
        TestSupport.waitFor(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals(second.getString(R.string.tip_successfully_deleted), ShadowToast.getTextOfLatestToast());
        // Deleting unbinds Lounge from the account, leaving only Bedroom.
        assertEquals(Collections.singletonList(bedroom), cloud.devices("edit@example.com"));
    }

    /** Taps the device row on the profile, which opens the edit screen for it. */
    private static EditThisAcActivity open(ProfileActivity profile, int row) {
        ListView list = profile.findViewById(R.id.lvConnectedDevices);
        // A row view from the adapter is needed for performItemClick; position and id are both the
        // row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditThisAcActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
