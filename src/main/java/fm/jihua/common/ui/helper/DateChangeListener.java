/*
 * Forwards every change of the day, hour or minute wheel to an OnDateChangedListener as epoch
 * milliseconds. The value is recomputed each time from the whole date view, so the wheel and index
 * arguments are ignored.
 */
package fm.jihua.common.ui.helper;

import android.view.View;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class DateChangeListener implements OnWheelChangedListener {
    final WheelUtil.OnDateChangedListener dateListener;
    final View dateView;

    DateChangeListener(WheelUtil.OnDateChangedListener dateListener, View dateView) {
        this.dateListener = dateListener;
        this.dateView = dateView;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (dateListener != null) {
            dateListener.onDateChanged(WheelUtil.getSelectedTimeMillis(dateView));
        }
    }
}
