package com.quatelix.jack.airconditioning.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.R;

/**
 * The firmware upgrade progress dialog: a spinner with the upgrade's progress text ("NN%" or the
 * completion text). It cannot be dismissed by the user; the screen closes it when the upgrade ends.
 */
public class UpgradeDialog extends Dialog {
    private final TextView mTvProcess;

    public UpgradeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setText(R.string.device_fireware_upgrade_title);
        mTvProcess = new TextView(context);
        mTvProcess.setTextColor(Color.BLACK);
        mTvProcess.setText("0%");
        root.addView(title);
        root.addView(new ProgressBar(context));
        root.addView(mTvProcess);
        setContentView(root);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setProcess(String process) {
        mTvProcess.setText(process);
    }
}
