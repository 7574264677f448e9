package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.app.Activity;
import android.os.Message;

import fm.jihua.kecheng.rest.contract.DataCallback;

final class ExamSyncHelper$1 implements DataCallback {
    final Activity activity;
    final ExamSyncHelper$FinishCallback callback;

    ExamSyncHelper$1(Activity activity, ExamSyncHelper$FinishCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void deliver(Message message) {
        ExamSyncHelper.finishSync(activity, callback);
    }
}
