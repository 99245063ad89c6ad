/*
 * Checks the filter screen against the device picked on it. The lounge unit gets two operate calls
 * 90 minutes apart on the cloud's clock: 500:00:00 minus 1:30:00 leaves 498:30:00. Bedroom is
 * never operated and the screen opens on it with 500:00:00; picking row 1 selects Lounge, and
 * reset brings it back to 500:00:00.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quatelix.jack.airconditioning.activity.FilterActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/** Filter: the filter's remaining running time of the picked AC, and its reset. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void remainingTimeOfThePickedAcAndReset() throws Exception {
        cloud.addAccount("filter@example.com", "pw123456");
        cloud.bindDevice("filter@example.com", 3815, "Bedroom");
        String lounge = cloud.bindDevice("filter@example.com", 3815, "Lounge");
        cloud.operate(lounge, "{\"OnOffSet\":\"1\"}");
        // 90 × 60 × 1000 = 5,400,000 ms between the two operate calls.
        cloud.passTime(90 * 60 * 1000L);
        cloud.operate(lounge, "{\"OnOffSet\":\"2\"}");
        MainActivity main = TestSupport.openMain("filter@example.com", "pw123456");
        main.findViewById(R.id.llFilter).performClick();
        FilterActivity filter = TestSupport.started(FilterActivity.class);
        TextView remaining = filter.findViewById(R.id.tvRemainderTime);
        // The screen opens on the first device, Bedroom, whose filter time is still whole.
        TestSupport.waitFor(() -> remaining.getText().toString().equals("500:00:00"));

        TestSupport.pickDevice(filter, 1);
        TestSupport.waitFor(() -> remaining.getText().toString().equals("498:30:00"));
        // Picking on the filter screen also changes the selection shared through the manager.
        assertEquals(lounge, HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());
        filter.findViewById(R.id.tvRest).performClick();
        TestSupport.waitFor(() -> remaining.getText().toString().equals("500:00:00"));
        assertEquals(filter.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }
}
