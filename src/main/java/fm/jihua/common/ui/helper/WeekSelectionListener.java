/*
 * Passes each change of a wheel, with its old and new item indices and a text view, to an
 * OnWeekSelectedListener. It does nothing when no listener was given; buildWeekView registers it
 * on its one wheel.
 */
package fm.jihua.common.ui.helper;

import android.widget.TextView;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class WeekSelectionListener implements OnWheelChangedListener {
    final WheelUtil.OnWeekSelectedListener weekListener;
    final TextView mDayOfWeekText;

    WeekSelectionListener(WheelUtil.OnWeekSelectedListener weekListener, TextView mDayOfWeekText) {
        this.weekListener = weekListener;
        this.mDayOfWeekText = mDayOfWeekText;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (weekListener != null)
            weekListener.onWeekSelected(oldValue, newValue, mDayOfWeekText);
    }
}
