/*
 * Shows how much of the monthly budget has been used, as a gauge needle and a rounded percentage.
 * The holding screen may call refreshPercentage before the view exists or after it is destroyed.
 * The view fields are non-null only between onCreateView and onDestroyView, and that is the window
 * in which a refresh draws.
 */
package com.quatelix.jack.airconditioning.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.base.BaseFragment;
import com.quatelix.jack.airconditioning.views.PointerView;

import java.text.DecimalFormat;

/**
 * How much of the monthly budget this month's fee has used (App.getUsed against
 * App.getMonthly), on a 0-100 % gauge and as text.
 */
public class ConsumptionFragment extends BaseFragment {
    private PointerView mPointerView;
    private TextView mTvPercentage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        mPointerView = new PointerView(context);
        // A height of 0 with weight 1 lets the gauge take all height the text below leaves.
        root.addView(mPointerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mTvPercentage = new TextView(context);
        mTvPercentage.setTextColor(Color.WHITE);
        mTvPercentage.setTextSize(18);
        root.addView(mTvPercentage);
        // Draws once on creation, because a refresh called before the view existed returned
        // without drawing.
        refreshPercentage();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views makes later refresh calls return early instead of drawing to detached
        // views.
        mPointerView = null;
        mTvPercentage = null;
    }

    /**
     * The gauge stops at 100 %; the text shows the real share, e.g. 120%. No budget shows 0%.
     */
    public void refreshPercentage() {
        if (mPointerView == null) {
            return;
        }
        // For example, used 60 against monthly 50 gives 120; a budget of 0 or less gives 0 and
        // avoids dividing by zero.
        double percentage = App.getMonthly() > 0 ? App.getUsed() * 100 / App.getMonthly() : 0;
        // Each percent is 1.8 degrees, so 100 % turns the needle 180 degrees; 120 % is capped at
        // 180.
        mPointerView.setPointerRotate((float) (Math.min(percentage, 100) * 1.8));
        // The pattern "0" rounds to a whole number, so 119.6 shows as 120%.
        mTvPercentage.setText(new DecimalFormat("0").format(percentage) + "%");
    }
}
