package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.activity.TimelineActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.cloud.CloudServer;

/** Timeline: the operation log, 20 entries a page, with load-more and pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void logPagesLoadMoreAndRefresh() throws Exception {
        cloud.addAccount("log@example.com", "pw123456");
        String ac = cloud.bindDevice("log@example.com", 3815, "Bedroom");
        // The log lists newest first. Entry i sets 17 + i % 14, so i = 24 sets 27 (row 0), i = 5
        // sets 22 (row 19), i = 4 sets 21 (row 20), and i = 0 sets 17 (row 24).
        for (int i = 0; i < 25; i++) {
            cloud.operate(ac, "{\"TempSet\":\"" + (17 + i % 14) + "\"}");
        }
        MainActivity main = TestSupport.openMain("log@example.com", "pw123456");
        main.findViewById(R.id.llTimeline).performClick();
        TimelineActivity timeline = TestSupport.started(TimelineActivity.class);
        ListView log = timeline.findViewById(R.id.lvLog);
        SmartRefreshLayout refresh = timeline.findViewById(R.id.smartRefresh);
        // Replies arrive asynchronously; waitFor runs the main looper until the first page is in.
        TestSupport.waitFor(() -> log.getAdapter().getCount() == 20);
        assertEquals("Temperature 27 °C", act(log, 0));
        assertEquals("Temperature 22 °C", act(log, 19));
        assertEquals(View.VISIBLE, row(log, 0).findViewById(R.id.ivState).getVisibility());

        // Load-more only takes the pull once the list shows its end, so the list is scrolled to
        // its last row and the layout given time to settle first.
        log.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.pull(refresh, false);
        // 20 + 5 = 25 rows, and the loading state must have ended before the rows are read.
        TestSupport.waitFor(() -> log.getAdapter().getCount() == 25 && !refresh.isLoading());
        assertEquals("Temperature 21 °C", act(log, 20));
        assertEquals("Temperature 17 °C", act(log, 24));

        // The 26th entry is logged after the screen has loaded, so only a refresh can show it.
        cloud.operate(ac, "{\"OnOffSet\":\"1\"}");
        log.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.pull(refresh, true);
        // A refresh replaces the list with the first page, so the count falls back to 20 rather
        // than 26, and the former newest entry moves to row 1.
        TestSupport.waitFor(() -> log.getAdapter().getCount() == 20 && !refresh.isRefreshing());
        assertEquals("Power on", act(log, 0));
        assertEquals("Temperature 27 °C", act(log, 1));
    }

    /**
     * getView with a null convertView builds a new row from the adapter's data, independent of
     * which rows are on screen.
     */
    private static View row(ListView log, int position) {
        return log.getAdapter().getView(position, null, log);
    }

    private static String act(ListView log, int position) {
        return ((TextView) row(log, position).findViewById(R.id.tvAct)).getText().toString();
    }
}
