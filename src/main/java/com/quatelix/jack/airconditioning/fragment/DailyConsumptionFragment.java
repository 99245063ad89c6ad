/*
 * Draws this month's daily consumption as a bar chart, one bar per DailyBean in the order
 * App.getDailyBeans returns them. A refresh draws only while the chart view exists, and the chart
 * is filled again each time it is created.
 */
package com.quatelix.jack.airconditioning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.base.BaseFragment;
import com.quatelix.jack.airconditioning.bean.DailyBean;
import com.quatelix.jack.airconditioning.views.BarChart;

import java.util.List;

/**
 * This month's consumption day by day (App.getDailyBeans), as a bar chart.
 */
public class DailyConsumptionFragment extends BaseFragment {
    private BarChart mChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mChart = new BarChart(inflater.getContext());
        // Fills the new chart, because a refresh called before the view existed did nothing.
        refreshData();
        return mChart;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the chart gone, later refreshData calls return without drawing.
        mChart = null;
    }

    public void refreshData() {
        if (mChart == null) {
            return;
        }
        List<DailyBean> beans = App.getDailyBeans();
        String[] labels = new String[beans.size()];
        double[] values = new double[beans.size()];
        for (int i = 0; i < labels.length; i++) {
            // Each bar is labelled with its day number, so day 5 shows as "5"; labels and values
            // share index i.
            labels[i] = String.valueOf(beans.get(i).getDay());
            values[i] = beans.get(i).getValue();
        }
        mChart.setData(labels, values);
    }
}
