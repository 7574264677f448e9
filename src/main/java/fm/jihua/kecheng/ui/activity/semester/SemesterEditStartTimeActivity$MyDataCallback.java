package fm.jihua.kecheng.ui.activity.semester;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.ui.helper.Hint;

/**
 * Receives results from the edit screen's data adapter. Only code 58 is acted on.
 */
class SemesterEditStartTimeActivity$MyDataCallback implements DataCallback {
    final SemesterEditStartTimeActivity activity;

    SemesterEditStartTimeActivity$MyDataCallback(SemesterEditStartTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Message message) {
        try {
            switch (message.what) {
                case 58:
                    // Progress is dismissed whatever the outcome.
                    UIUtil.dismissProgress(activity);
                    BaseResult result = (BaseResult) message.obj;
                    if (result.success) {
                        Intent data = new Intent();
                        // On success, the result carries activity.semester in place of the one set
                        // when saving.
                        data.putExtra("SEMESTER", activity.semester);
                        activity.setResult(Activity.RESULT_OK, data);
                    } else {
                        Hint.show(activity, result.notice);
                    }
                    // The activity finishes on failure too, after showing the server's notice.
                    activity.finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
