/*
 * Robolectric tests of the consumption screen against the cloud server from TestSupport. The first
 * test binds two ACs with different unit costs and budgets and runs one of them for six minutes of
 * server time. It then opens the screen from the main menu and waits for the figures that load
 * asynchronously. Next it checks the derived fee, the budget share, the daily and monthly beans in
 * App, the page dots, and the switch to the second AC. The second test draws a PointerView twice
 * into bitmaps under native graphics to check that drawing repeats exactly.
 */
package com.quatelix.jack.airconditioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.activity.ConsumptionActivity;
import com.quatelix.jack.airconditioning.activity.MainActivity;
import com.quatelix.jack.airconditioning.bean.DailyBean;
import com.quatelix.jack.airconditioning.bean.MonthBean;
import com.quatelix.jack.airconditioning.fragment.ConsumptionFragment;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.views.PointerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.DecimalFormat;
import java.util.List;

import standin.cloud.CloudServer;

/** Consumption: today's, this month's and the daily average figures, the three chart pages, another AC. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void start() {
        cloud = TestSupport.cloud();
    }

    @Test
    public void figuresAndChartsOfEachAc() throws Exception {
        cloud.addAccount("power@example.com", "pw123456");
        // bindDevice returns the new device's id, which is used for billing, for operating it and
        // for the final check of the selected device.
        String bedroom = cloud.bindDevice("power@example.com", 3815, "Bedroom");
        String lounge = cloud.bindDevice("power@example.com", 3815, "Lounge");
        // Sets the currency code, unit cost and monthly budget; the screen shows them as "Rs
        // 20.00" and "Rs 100.00" for the bedroom.
        cloud.setBilling(bedroom, "PRK", 20, 100);
        cloud.setBilling(lounge, "PRK", 15, 50);
        // cooling at 1.2 kW for 6 minutes: 0.12 kWh
        cloud.operate(bedroom, "{\"OnOffSet\":\"1\"}");
        // passTime moves the server's clock forward instead of sleeping, so the run between the
        // two commands lasts exactly six minutes.
        cloud.passTime(6 * 60 * 1000L);
        cloud.operate(bedroom, "{\"OnOffSet\":\"2\"}");
        MainActivity main = TestSupport.openMain("power@example.com", "pw123456");
        main.findViewById(R.id.llConsumption).performClick();
        ConsumptionActivity power = TestSupport.started(ConsumptionActivity.class);

        // waitFor polls until the asynchronous loads arrive. Worked numbers: 0.12 kWh at 20 per
        // kWh is a fee of 2.40, and 2.40 against the budget of 100 is 2.4 percent, shown as 2%.
        // The last month bean is the current month.
        TestSupport.waitFor(() -> text(power, R.id.tvUsageMonth).equals("0.12") && percentage(power).equals("2%")
                && App.getMonthBeans().get(App.getMonthBeans().size() - 1).getValue() == 0.12);
        assertEquals("2.40", text(power, R.id.tvUsageMonthFee));
        assertEquals("Rs 20.00", text(power, R.id.tvUnitCost));
        assertEquals("Rs 100.00", text(power, R.id.tvMonthlyBudget));
        // The daily beans run in day order from 1, and whatever day the run fell on, their sum
        // must equal the month's 0.12 kWh.
        List<DailyBean> days = App.getDailyBeans();
        double month = 0;
        for (int i = 0; i < days.size(); i++) {
            assertEquals(i + 1, days.get(i).getDay());
            month += days.get(i).getValue();
        }
        assertEquals(0.12, month, 1e-9);
        DecimalFormat df = new DecimalFormat("0.00");
        // The list ends at today, so today's figure is the last bean, formatted to two decimals.
        assertEquals(df.format(days.get(days.size() - 1).getValue()), text(power, R.id.tvUsageToday));
        // The average divides the month's usage by the number of days so far; on day 10, for
        // example, it is 0.012. The 0.0051 tolerance allows for the screen's rounding to two
        // decimals.
        assertEquals(0.12 / days.size(), Double.parseDouble(text(power, R.id.tvAverageDaily)), 0.0051);
        // Every earlier month must be zero, because the only run happened in the current month.
        for (MonthBean m : App.getMonthBeans().subList(0, App.getMonthBeans().size() - 1)) {
            assertEquals(0, m.getValue(), 0);
        }

        ViewPager pages = power.findViewById(R.id.vpGraph);
        // Page index 2 must focus the third dot and leave the first one normal;
        // getCreatedFromResId tells which drawable resource each ImageView was given.
        pages.setCurrentItem(2);
        assertEquals(R.drawable.dot_focused, shadowOf(((ImageView) power.findViewById(R.id.ivDot3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot_normal, shadowOf(((ImageView) power.findViewById(R.id.ivDot1)).getDrawable()).getCreatedFromResId());

        // Picks the second AC by position. The lounge never ran, so its usage is 0.00 and its
        // share 0%, with its own 15 unit cost and 50 budget.
        TestSupport.pickDevice(power, 1);
        TestSupport.waitFor(() -> text(power, R.id.tvUnitCost).equals("Rs 15.00") && text(power, R.id.tvUsageMonth).equals("0.00")
                && percentage(power).equals("0%"));
        assertEquals("Rs 50.00", text(power, R.id.tvMonthlyBudget));
        // The pick is recorded in the HetDeviceManager singleton.
        assertEquals(lounge, HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());
    }

    /** The usage gauge, drawn again (each new share redraws it), draws the same picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gaugeDrawnAgainDrawsTheSamePicture() {
        // Under NATIVE graphics mode, Canvas drawing produces real pixels, so sameAs compares
        // actual images. Exact 480 by 400 measure and layout give both draws the same size.
        PointerView gauge = new PointerView(RuntimeEnvironment.getApplication());
        gauge.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        gauge.layout(0, 0, 480, 400);
        Bitmap first = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(first));
        Bitmap again = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(again));
        assertTrue(first.sameAs(again));
    }

    private static String text(ConsumptionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The share of the budget the usage page shows. */
    private static String percentage(ConsumptionActivity activity) {
        // Looks for a ConsumptionFragment whose view exists; the share is the TextView at child
        // index 1 of its root. It returns an empty string until such a fragment is there, which
        // keeps waitFor polling.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsumptionFragment && f.getView() != null) {
                return ((TextView) ((ViewGroup) f.getView()).getChildAt(1)).getText().toString();
            }
        }
        return "";
    }
}
