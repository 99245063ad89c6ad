// Stand-in for AndroidPicker's wheel picker base (cn.qqtheme.framework.picker.WheelPicker): a dialog at
// the bottom of the screen with a cancel/submit bar over a row of wheels. Submit closes the dialog and
// hands the picked positions to the subclass.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public abstract class WheelPicker {
    protected final Activity activity;
    private final Dialog dialog;
    private CharSequence submitText = "OK";
    private boolean cancelVisible = true;
    private boolean cycleDisable;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setSubmitText(CharSequence text) {
        submitText = text;
    }

    public void setCancelVisible(boolean visible) {
        cancelVisible = visible;
    }

    /** true: a wheel stops at its first and last item instead of wrapping round. */
    public void setCycleDisable(boolean disable) {
        cycleDisable = disable;
    }

    public void show() {
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button("Cancel");
        cancel.setVisibility(cancelVisible ? View.VISIBLE : View.INVISIBLE);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView submit = button(submitText);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        bar.addView(cancel);
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        makeWheels(wheels);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView button(CharSequence text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(0xFF0288CE);
        button.setTextSize(16);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    /** A wheel over the items' texts, standing at selectedIndex. */
    protected NumberPicker wheel(List<?> items, int selectedIndex) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) texts[i] = String.valueOf(items.get(i));
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(selectedIndex);
        wheel.setWrapSelectorWheel(!cycleDisable);
        return wheel;
    }

    /** Adds this picker's wheels to the row. */
    protected abstract void makeWheels(LinearLayout wheels);

    /** The user pressed submit; the wheels still hold the picked positions. */
    protected abstract void onSubmit();
}
