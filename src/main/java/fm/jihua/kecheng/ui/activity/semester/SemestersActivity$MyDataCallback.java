package fm.jihua.kecheng.ui.activity.semester;

import android.os.Message;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.UpdateUserResult;
import fm.jihua.kecheng.ui.helper.Hint;

class SemestersActivity$MyDataCallback implements DataCallback {
    final SemestersActivity activity;

    SemestersActivity$MyDataCallback(SemestersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Message message) {
        switch (message.what) {
            // Code 12: on success a sync starts and keeps the progress open until it finishes. On
            // failure the progress closes and an error is shown.
            case 12:
                UpdateUserResult baseResult = (UpdateUserResult) message.obj;

                // A null obj counts as failure.
                if (baseResult != null && baseResult.success) {
                    activity.syncSemesters();
                } else {
                    UIUtil.dismissProgress(activity);
                    Hint.showRes(activity, R.string.tips_save_user_failed);
                }
                break;
            // Code 118: success reloads from SemesterUtil. A null or unsuccessful result shows a
            // long hint.
            case 118:
                UIUtil.dismissProgress(activity);
                BaseResult result = (BaseResult) message.obj;
                if (result != null && result.success) {
                    activity.reloadSemesters();
                } else {
                    Hint.showLong(activity ,"添加学期失败");
                }
                break;
        }
    }
}
