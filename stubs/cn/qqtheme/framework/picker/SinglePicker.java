// Stand-in for AndroidPicker's SinglePicker (cn.qqtheme.framework.picker.SinglePicker): one wheel over a
// list; submit hands the picked position and item to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class SinglePicker<T> extends WheelPicker {
    private final List<T> items;
    private int selectedIndex;
    private String label;
    private OnItemPickListener<T> onItemPickListener;
    private NumberPicker wheel;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** Text shown after the wheel, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout wheels) {
        // The wheel here is the platform NumberPicker, unlike AndroidPicker, which draws its own
        // WheelView, so the wheel's look and scroll feel differ from the real picker.
        wheel = wheel(items, selectedIndex);
        wheels.addView(wheel);
        if (label != null) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            wheels.addView(labelView);
        }
    }

    @Override
    protected void onSubmit() {
        if (onItemPickListener != null) {
            int index = wheel.getValue();
            onItemPickListener.onItemPicked(index, items.get(index));
        }
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
