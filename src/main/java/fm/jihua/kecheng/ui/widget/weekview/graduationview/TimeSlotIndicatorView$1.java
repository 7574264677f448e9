package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import fm.jihua.kecheng.ui.activity.setting.TimeModeActivity;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;

/**
 * Any row tap opens TimeModeActivity with isFromMain=true. The position is ignored. Taps are
 * ignored while timeSlotClickable is false.
 */
class TimeSlotIndicatorView$1 implements LinearListView.OnItemClickListener {
    final TimeSlotIndicatorView indicatorView;

    TimeSlotIndicatorView$1(TimeSlotIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        if (this.indicatorView.timeSlotClickable) {
            // The view's context must be an Activity: after startActivity it is cast to apply the
            // enter transition.
            Intent intent = new Intent();
            intent.putExtra("isFromMain", true);
            intent.setClass(this.indicatorView.getContext(), TimeModeActivity.class);
            this.indicatorView.getContext().startActivity(intent);
            ((Activity) this.indicatorView.getContext()).overridePendingTransition(2130968621, 0);
        }
    }
}
