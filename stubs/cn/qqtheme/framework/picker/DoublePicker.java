// Stand-in for AndroidPicker's DoublePicker (cn.qqtheme.framework.picker.DoublePicker): two wheels side by
// side; submit hands both picked positions to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class DoublePicker extends WheelPicker {
    private final List<String> firstData;
    private final List<String> secondData;
    private int selectedFirstIndex;
    private int selectedSecondIndex;
    private OnPickListener onPickListener;
    private NumberPicker firstWheel;
    private NumberPicker secondWheel;

    public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
        super(activity);
        this.firstData = firstData;
        this.secondData = secondData;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        selectedFirstIndex = firstIndex;
        selectedSecondIndex = secondIndex;
    }

    public void setOnPickListener(OnPickListener listener) {
        onPickListener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout wheels) {
        // The wheels are NumberPicker views built by wheel(), unlike AndroidPicker, which draws
        // its own WheelView; TestSupport.pickWheels finds and turns them as NumberPickers.
        firstWheel = wheel(firstData, selectedFirstIndex);
        secondWheel = wheel(secondData, selectedSecondIndex);
        wheels.addView(firstWheel);
        wheels.addView(secondWheel);
    }

    @Override
    protected void onSubmit() {
        if (onPickListener != null) {
            onPickListener.onPicked(firstWheel.getValue(), secondWheel.getValue());
        }
    }

    public interface OnPickListener {
        void onPicked(int selectedFirstIndex, int selectedSecondIndex);
    }
}
