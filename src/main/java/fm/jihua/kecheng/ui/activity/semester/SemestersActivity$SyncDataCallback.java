package fm.jihua.kecheng.ui.activity.semester;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

class SemestersActivity$SyncDataCallback implements DataCallback {
    final SemestersActivity activity;

    SemestersActivity$SyncDataCallback(SemestersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Message message) {
        BaseResult baseResult = (BaseResult) message.obj;
        // A null result closes the progress but changes nothing else. A result with finished unset
        // leaves the progress open.
        if (baseResult == null || baseResult.finished) {
            UIUtil.dismissProgress(activity);
        }

        if (baseResult != null && baseResult.finished) {
            activity.adapter.notifyDataSetChanged();

            // The flag is cleared after one notice, so the notice shows once per change of current
            // semester.
            if (activity.pendingSync) {
                Hint.show(activity, String.format(activity.getString(R.string.tips_current_semester), SemesterUtil.getInstance().getCurrentSemester().name));
                activity.pendingSync = false;
            }

            SemesterV3 semester = SemesterUtil.getInstance().getCurrentSemester();
            // begin_time is in seconds and WeekUtil takes milliseconds, for example 1,400,000,000
            // becomes 1,400,000,000,000.
            WeekUtil.getInstance().setBeginTime(semester.begin_time * 1000L);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("semester_change"));
        }
    }
}
