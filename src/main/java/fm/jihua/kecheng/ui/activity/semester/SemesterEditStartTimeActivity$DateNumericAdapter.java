package fm.jihua.kecheng.ui.activity.semester;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Adapter for numeric wheels; item text is drawn in sans-serif.
 */
class SemesterEditStartTimeActivity$DateNumericAdapter extends NumericWheelAdapter {
    final SemesterEditStartTimeActivity activity;
    int position;
    int selectedIndex;

    /**
     * Items run from minValue to maxValue inclusive, for example 1 to 31 for days or baseYear - 1
     * to baseYear + 1 for years. selectedIndex is stored as given.
     */
    public SemesterEditStartTimeActivity$DateNumericAdapter(SemesterEditStartTimeActivity activity, Context context, int minValue, int maxValue, int selectedIndex) {
        super(context, minValue, maxValue);
        this.activity = activity;

        this.selectedIndex = selectedIndex;
    }


    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setTypeface(Typeface.SANS_SERIF);

    }

    @Override
    public View getItem(int position, View cachedView, ViewGroup parent) {
        // Keeps the last position drawn before delegating to the parent adapter.
        this.position = position;
        return super.getItem(position, cachedView, parent);
    }
}
