/*
 * Builds a sleep schedule on SleepActivity and then edits single rows of it, after signing in a
 * new account and opening the screen from the main menu. Each setting goes through a wheel picker
 * that TestSupport.pickWheels turns to the given indices and confirms with the submit label. The
 * list stays empty until interval, length and start time are all set. The test then checks each
 * row's time, temperature, mode and fan text, and for edited rows the SleepBean values behind
 * them.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.SleepActivity;
import com.quatelix.jack.airconditioning.bean.SleepBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Sleep schedule screen: a schedule built from interval, start and length, and its rows edited. */
@RunWith(RobolectricTestRunner.class)
public class SleepScheduleTest {
    @BeforeClass
    public static void start() {
        // Makes sure the CloudServer exists before the test runs; the returned instance is not
        // needed here.
        TestSupport.cloud();
    }

    @Test
    public void buildScheduleAndEditRows() throws Exception {
        TestSupport.cloud().addAccount("sleep@example.com", "pw123456");
        MainActivity main = TestSupport.openMain("sleep@example.com", "pw123456");
        main.findViewById(R.id.llSleep).performClick();
        SleepActivity sleep = TestSupport.started(SleepActivity.class);
        String submit = sleep.getString(R.string.submit);
        ListView rows = sleep.findViewById(R.id.lvSleep);

        sleep.findViewById(R.id.rlIntervals).performClick();
        TestSupport.pickWheels(submit, 0);
        sleep.findViewById(R.id.rlLengthSleep).performClick();
        TestSupport.pickWheels(submit, 2);
        // Interval and length alone produce no rows; the start time is still missing.
        assertEquals(0, rows.getAdapter().getCount());
        sleep.findViewById(R.id.rlStartTime).performClick();
        // Two wheels, hours then minutes, set the start 2 h 30 min (150 minutes) from now.
        TestSupport.pickWheels(submit, 2, 30);
        assertEquals("1 hours", text(sleep, R.id.tvIntervals));
        assertEquals("3 hours", text(sleep, R.id.tvLengthSleep));

        // rows every hour from the start (now + 2:30), set to 17 °C in Auto
        String start = text(sleep, R.id.tvStartTime);
        Calendar at = Calendar.getInstance();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MINUTE, 150);
        String late = hhmm.format(expected.getTime());
        // The start may also be one minute earlier, because the clock's minute can change between
        // the moment the screen read it and the moment this test does; for example 10:59 gives
        // 13:29 while 11:00 gives 13:30.
        expected.add(Calendar.MINUTE, -1);
        assertTrue(start.equals(late) || start.equals(hhmm.format(expected.getTime())));
        // Only the hour and minute matter here, because each expected row time is formatted back
        // to "HH:mm".
        at.setTime(hhmm.parse(start));
        // A 3-hour length at a 1-hour interval gives 3 rows, e.g. 13:30, 14:30 and 15:30.
        assertEquals(3, rows.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(hhmm.format(at.getTime()), cell(rows, i, R.id.tvInternal).getText().toString());
            assertEquals("17 °C", cell(rows, i, R.id.tvTemp).getText().toString());
            assertEquals("Auto", cell(rows, i, R.id.tvMode).getText().toString());
            assertEquals("", cell(rows, i, R.id.tvFan).getText().toString());
            at.add(Calendar.HOUR_OF_DAY, 1);
        }

        // the fan has no setting in Auto; in Heat it starts at Auto and can be set
        cell(rows, 1, R.id.tvFan).performClick();
        assertEquals(sleep.getString(R.string.tip_fan_only_available_in_heat_and_cool), ShadowToast.getTextOfLatestToast());
        cell(rows, 1, R.id.tvMode).performClick();
        // Mode index 2 is Heat (mode 4), and the fan cell then starts at Auto.
        TestSupport.pickWheels(submit, 2);
        assertEquals("Auto", cell(rows, 1, R.id.tvFan).getText().toString());
        cell(rows, 1, R.id.tvFan).performClick();
        // Fan index 3 is High, which is stored as fan 4.
        TestSupport.pickWheels(submit, 3);
        cell(rows, 1, R.id.tvTemp).performClick();
        // Temperature index 7 counts up from 17 °C and gives 24 °C.
        TestSupport.pickWheels(submit, 7);
        cell(rows, 2, R.id.tvMode).performClick();
        // Mode index 1 is Dry (mode 2), which shows no fan.
        TestSupport.pickWheels(submit, 1);

        assertEquals("Heat", cell(rows, 1, R.id.tvMode).getText().toString());
        assertEquals("High", cell(rows, 1, R.id.tvFan).getText().toString());
        assertEquals("24 °C", cell(rows, 1, R.id.tvTemp).getText().toString());
        SleepBean heat = (SleepBean) rows.getAdapter().getItem(1);
        assertEquals(4, heat.getModeData());
        assertEquals(4, heat.getFanData());
        assertEquals("Dry", cell(rows, 2, R.id.tvMode).getText().toString());
        assertEquals("", cell(rows, 2, R.id.tvFan).getText().toString());
        assertEquals(2, ((SleepBean) rows.getAdapter().getItem(2)).getModeData());
        // Row 0 still has its default temperature, so each edit changes only its own row.
        assertEquals("17 °C", cell(rows, 0, R.id.tvTemp).getText().toString());
    }

    private static String text(SleepActivity sleep, int id) {
        return ((TextView) sleep.findViewById(id)).getText().toString();
    }

    /** A view of the schedule's row as the list shows it. */
    private static TextView cell(ListView rows, int row, int id) {
        // Passing null asks the adapter for a new row view bound to the item's current data, so
        // edits show even before the list lays itself out again.
        View view = rows.getAdapter().getView(row, null, rows);
        return view.findViewById(id);
    }
}
