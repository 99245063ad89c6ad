/*
 * Checks the step before the Wi-Fi setup in AddDeviceActivity. A product number in the wrong form
 * is refused with a toast and no activity is started. One read by ScanActivity is written into the
 * field and then accepted, and the trimmed unit cost, the budget and the product number go to
 * SettingWifiActivity as extras. The scanner reads its value from the het.scan property, which is
 * set only around the scan and cleared in finally.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quatelix.jack.airconditioning.activity.AddDeviceActivity;
import com.quatelix.jack.airconditioning.activity.ScanActivity;
import com.quatelix.jack.airconditioning.activity.SettingWifiActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The billing data and the product number, typed or scanned, before the Wi-Fi step. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    @BeforeClass
    public static void cloud() {
        TestSupport.cloud();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void wrongProductNumberIsRefusedAndAScannedOneGoesOn() {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // The spaces around the cost are trimmed by the time it reaches the UnitCost extra.
        type(add, R.id.etUnitCost, " 0.15 ");
        type(add, R.id.etMonthlyBudget, "40");
        type(add, R.id.etProductNumber, "KFR 35");
        add.findViewById(R.id.btnNext).performClick();
        assertEquals(add.getString(R.string.tip_wrong_product_number), ShadowToast.getTextOfLatestToast());
        // A refused number starts nothing.
        assertNull(shadowOf(add).getNextStartedActivity());

        // the camera (stand-in) reads the product number's code
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.findViewById(R.id.btnScan).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), toScan.intent.getComponent().getClassName());
        System.setProperty("het.scan", "KFR35GW-0001");
        try {
            ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, toScan.intent).setup();
            // The scan is produced once the window has focus and the main looper has idled for a
            // second, after which the result code is RESULT_OK.
            scan.windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
            // Hands the scanner's result intent back to AddDeviceActivity as if ScanActivity had
            // returned, which fills the product number field.
            shadowOf(add).receiveResult(toScan.intent, Activity.RESULT_OK, shadowOf(scan.get()).getResultIntent());
        } finally {
            // Cleared even when an assertion fails, so later tests do not get a scan.
            System.clearProperty("het.scan");
        }
        assertEquals("KFR35GW-0001", ((EditText) add.findViewById(R.id.etProductNumber)).getText().toString());

        // With the scanned number the same tap now starts SettingWifiActivity.
        add.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SettingWifiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0.15", next.getStringExtra("UnitCost"));
        assertEquals("40", next.getStringExtra("MonthlyBudget"));
        assertEquals("KFR35GW-0001", next.getStringExtra("ProductNumber"));
    }
}
