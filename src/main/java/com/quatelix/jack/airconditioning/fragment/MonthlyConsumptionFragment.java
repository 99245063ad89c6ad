/*
 * Draws consumption per month as a bar chart, with the bars in App.getMonthBeans order and each
 * labelled with the English short name of its month. A refresh draws only while the chart view
 * exists, and the chart is filled again each time it is created.
 */
package com.quatelix.jack.airconditioning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.base.BaseFragment;
import com.quatelix.jack.airconditioning.bean.MonthBean;
import com.quatelix.jack.airconditioning.views.BarChart;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Consumption month by month (App.getMonthBeans, in the order the cloud sent them), as a
 * bar chart labelled Jan..Dec.
 */
public class MonthlyConsumptionFragment extends BaseFragment {
    private BarChart mChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mChart = new BarChart(inflater.getContext());
        refreshData();
        // The chart is already filled here, because a refresh called before the view existed did
        // nothing.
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
        // getShortMonths returns 13 entries: index 0 is Jan, index 11 is Dec, and index 12 is
        // empty.
        String[] months = DateFormatSymbols.getInstance(Locale.ENGLISH).getShortMonths();
        List<MonthBean> beans = App.getMonthBeans();
        String[] labels = new String[beans.size()];
        double[] values = new double[beans.size()];
        for (int i = 0; i < labels.length; i++) {
            // Month is 1-based, so it is shifted down by one: 1 gives "Jan" and 12 gives "Dec".
            labels[i] = months[beans.get(i).getMonth() - 1];
            values[i] = beans.get(i).getValue();
        }
        mChart.setData(labels, values);
    }
}
