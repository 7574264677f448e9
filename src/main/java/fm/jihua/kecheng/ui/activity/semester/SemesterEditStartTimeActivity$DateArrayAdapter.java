package fm.jihua.kecheng.ui.activity.semester;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Adapter for a string based wheel; item text is drawn in sans-serif.
 */
class SemesterEditStartTimeActivity$DateArrayAdapter extends ArrayWheelAdapter<String> {
    final SemesterEditStartTimeActivity activity;
    int position;
    int selectedIndex;

    /**
     * selectedIndex is the item that was current when the adapter was built, for example the begin
     * month with 0 for the first month.
     */
    public SemesterEditStartTimeActivity$DateArrayAdapter(SemesterEditStartTimeActivity activity, Context context, String[] items, int selectedIndex) {
        super(context, items);
        this.activity = activity;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public View getItem(int position, View view, ViewGroup parent) {
        // Keeps the last position drawn before delegating to the parent adapter.
        this.position = position;
        return super.getItem(position, view, parent);
    }
}
