/*
 * Opens the diagnosis screen from the main menu and checks the toasts for a missing and an unknown
 * error code. It then reports faults for two known codes, checking what the cloud received for
 * each. A lookup starts as soon as text is set in the code field; no button is pressed. report
 * waits for that lookup's description, then walks the feedback dialog through a refused send and
 * an accepted one. Last, it checks that the links open the frequent-faults and customer-care
 * screens.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.activity.CustomerCareActivity;
import com.quatelix.jack.airconditioning.activity.DiagnosisActivity;
import com.quatelix.jack.airconditioning.activity.FrequentFaultsActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.cloud.CloudServer;

/** Diagnosis: an error code looked up, a fault reported for it, the links to faults and customer care. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void lookUpCodesAndReportFaultsForThem() throws Exception {
        cloud.addAccount("diag@example.com", "pw123456");
        MainActivity main = TestSupport.openMain("diag@example.com", "pw123456");
        main.findViewById(R.id.llDiagnosis).performClick();
        DiagnosisActivity diagnosis = TestSupport.started(DiagnosisActivity.class);
        EditText code = diagnosis.findViewById(R.id.etErrorCode);
        TextView error = diagnosis.findViewById(R.id.tvError);

        // Feedback with an empty code field only prompts for a code.
        diagnosis.findViewById(R.id.tvFeedback).performClick();
        assertEquals(diagnosis.getString(R.string.errorcode_input), ShadowToast.getTextOfLatestToast());
        code.setText("E9");
        // Setting "E9" alone starts the lookup; the cloud knows no such code, so the no-data toast
        // appears once it answers.
        TestSupport.waitFor(() -> diagnosis.getString(R.string.no_data_was_found).equals(ShadowToast.getTextOfLatestToast()));
        diagnosis.findViewById(R.id.tvFeedback).performClick();
        // Even after a lookup, feedback for a code with no data is refused with a separate
        // message.
        assertEquals(diagnosis.getString(R.string.errorcode_input_error), ShadowToast.getTextOfLatestToast());

        report(diagnosis, "E1", "Indoor temperature sensor fault", "Blinks E1 at start");
        report(diagnosis, "E3", "Outdoor unit protection", "Stops after ten minutes");
        // One entry per fault request the cloud received; each report adds exactly one, so these
        // two reports are the last two entries.
        List<Map<String, String>> faults = cloud.received("fault");
        Map<String, String> first = faults.get(faults.size() - 2);
        Map<String, String> second = faults.get(faults.size() - 1);
        assertEquals("E1", first.get("errorCode"));
        assertEquals("Blinks E1 at start", first.get("problemDesc"));
        // The alternate mobile and address come from the dialog fields report filled in.
        assertEquals("0300 1234567", first.get("alternateMobile"));
        assertEquals("4 Mill Lane", first.get("address"));
        assertEquals("E3", second.get("errorCode"));
        assertEquals("Stops after ten minutes", second.get("problemDesc"));
        // The error text shows the description of the code looked up last, E3.
        assertEquals("Outdoor unit protection", error.getText().toString());

        diagnosis.findViewById(R.id.tvFrequentFaults).performClick();
        assertEquals(FrequentFaultsActivity.class.getName(), shadowOf(diagnosis).getNextStartedActivity().getComponent().getClassName());
        diagnosis.findViewById(R.id.tvCustomerCare).performClick();
        assertEquals(CustomerCareActivity.class.getName(), shadowOf(diagnosis).getNextStartedActivity().getComponent().getClassName());
    }

    /** Looks the code up, then sends a fault report for it from the feedback dialog. */
    private static void report(DiagnosisActivity diagnosis, String errorCode, String description, String problem) {
        // Counted first so the wait below detects exactly one new request.
        int sent = cloud.received("fault").size();
        ((EditText) diagnosis.findViewById(R.id.etErrorCode)).setText(errorCode);
        TextView error = diagnosis.findViewById(R.id.tvError);
        // The lookup answers asynchronously; the description must show before feedback is
        // possible.
        TestSupport.waitFor(() -> error.getText().toString().equals(description));
        diagnosis.findViewById(R.id.tvFeedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFeedback)).setText(problem);
        dialog.findViewById(R.id.btnSend).performClick();
        // The first send has no alternate mobile: the dialog refuses with this toast and stays
        // open.
        assertEquals(diagnosis.getString(R.string.alternateMobile_input), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.alternate)).setText("0300 1234567");
        ((EditText) dialog.findViewById(R.id.addr)).setText("4 Mill Lane");
        dialog.findViewById(R.id.btnSend).performClick();
        // Both must hold: the cloud got the report and the dialog closed itself.
        TestSupport.waitFor(() -> cloud.received("fault").size() == sent + 1 && !dialog.isShowing());
        assertEquals(diagnosis.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }
}
