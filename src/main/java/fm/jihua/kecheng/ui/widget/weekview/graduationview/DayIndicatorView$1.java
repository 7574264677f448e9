package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import android.view.View;

import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.consts.DaysUtils;

class DayIndicatorView$1 implements LinearListView.OnItemClickListener {
    final DayIndicatorView indicatorView;

    DayIndicatorView$1(DayIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // Taps are dropped when there is no listener or the view is disabled.
        if ((this.indicatorView.listener != null) && (this.indicatorView.isEnabled())) {
            // Maps position through the adapter's current params, as getView does, so params must
            // already be set.
            Day day = DaysUtils.getDay(position, ((DayIndicatorAdapter) parent.getAdapter()).getParams().isMondayFirst());
            this.indicatorView.listener.onDayClick(day);
        }
    }
}
