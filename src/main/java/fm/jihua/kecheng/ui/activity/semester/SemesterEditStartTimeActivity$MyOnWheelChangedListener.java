package fm.jihua.kecheng.ui.activity.semester;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class SemesterEditStartTimeActivity$MyOnWheelChangedListener implements OnWheelChangedListener {
    final SemesterEditStartTimeActivity activity;

    SemesterEditStartTimeActivity$MyOnWheelChangedListener(SemesterEditStartTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue,
                               int newValue) {
        // Days are rebuilt first, so the date read next never uses a day past the end of the newly
        // chosen month.
        activity.updateDays(activity.yearWheel, activity.monthWheel, activity.dayWheel);
        // Keeps startTimeText in step with the wheels, because saving reads the date from this
        // text.
        activity.startTimeText.setText(activity.initActionBar());
    }
}
