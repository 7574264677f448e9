/*
 * Whenever the start hour, start minute or duration wheel moves, rereads all three through
 * WheelUtil.getTimeRange. It then shows the result as "start ~ end" in the given text view.
 */
package fm.jihua.common.ui.helper;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class TimeRangeListener implements OnWheelChangedListener {
    final View v;
    final TextView timeRangeTX;

    TimeRangeListener(View v, TextView timeRangeTX) {
        this.v = v;
        this.timeRangeTX = timeRangeTX;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        List<String> tr = WheelUtil.getTimeRange(v);
        timeRangeTX.setText(tr.get(0) + " ~ " + tr.get(1));
    }
}
