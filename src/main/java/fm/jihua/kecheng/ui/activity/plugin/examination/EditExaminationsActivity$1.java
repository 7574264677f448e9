package fm.jihua.kecheng.ui.activity.plugin.examination;

import fm.jihua.common.ui.helper.WheelUtil.OnDateChangedListener;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;

/**
 * Wheel callback that stores the picked time on currentExamination. It shows the time with the
 * same formatter that bindExamination uses.
 */
class EditExaminationsActivity$1 implements OnDateChangedListener {
    final EditExaminationsActivity activity;

    EditExaminationsActivity$1(EditExaminationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateChanged(long currentTimeInMillis) {
        activity.currentExamination.setStartTimeLong(currentTimeInMillis);
        String dateStr = KechengTimeHelper.formatTime(activity.currentExamination.getStartTimeLong(), true);
        activity.dateTextView.setText(dateStr);
    }
}
