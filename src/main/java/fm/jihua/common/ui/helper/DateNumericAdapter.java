/*
 * Numeric wheel adapter that draws every item in the sans-serif typeface. getItem stores the index
 * it is building in currentIndex before delegating to the base adapter. selectedIndex keeps the
 * index passed as current, so configureTextView can compare the row being styled with the selected
 * one.
 */
package fm.jihua.common.ui.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

class DateNumericAdapter extends NumericWheelAdapter {
    // Current value & selected value
    int currentIndex;
    int selectedIndex;

    public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
        super(context, minValue, maxValue);
        selectedIndex = current;
    }

    @Override
    protected void configureTextView(TextView textView) {
        super.configureTextView(textView);
        if (currentIndex == selectedIndex) {
        }
        textView.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        currentIndex = index;
        return super.getItem(index, cachedView, parent);
    }
}
