/*
 * Passes exam broadcasts on to a FinishExamFragment: an exam update action reloads its exam list,
 * and a banner update action reloads its banner header.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExamReceiver extends BroadcastReceiver {
    final FinishExamFragment fragment;
    ExamReceiver(FinishExamFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("fm.jihua.kecheng.exam_update")) {
            fragment.loadExams();
        } else if (intent.getAction().equals("fm.jihua.kecheng.exam.banners_update")) {
            fragment.loadBanner();
        }
    }
}
