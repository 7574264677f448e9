/*
 * Passes exam broadcasts on to a PrepareExamFragment. An exam update marks exams as updated,
 * dismisses the progress indicator and reloads the list, and a banner update reloads the banner.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.jihua.common.ui.helper.UIUtil;

class PrepareExamReceiver extends BroadcastReceiver {
    final PrepareExamFragment fragment;
    PrepareExamReceiver(PrepareExamFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("fm.jihua.kecheng.exam_update")) {
            // Set before loadExams so that showRecommendDialogIfNeeded no longer shows progress
            // for an empty list.
            fragment.examUpdated = true;
            UIUtil.dismissProgress(fragment.getActivity());
            fragment.loadExams();
        } else if (intent.getAction().equals("fm.jihua.kecheng.exam.banners_update")) {
            // The banner reload is posted through the banner view, so it runs later on that view's
            // thread and not inside onReceive.
            fragment.banner.post(new Runnable() {
                @Override
                public void run() {
                    fragment.loadBanner();
                }
            });

        }
    }
}
