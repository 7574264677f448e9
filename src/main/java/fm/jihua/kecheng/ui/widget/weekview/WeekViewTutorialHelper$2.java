package fm.jihua.kecheng.ui.widget.weekview;

import android.view.View;

import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;
import fm.jihua.kecheng.utils.FirstStatusManager;

/**
 * Deferred part of showExamTutorialDelayed. The key comes from FirstStatusManager.getSemesterKey
 * with the "first_show_exam_tutorial_" prefix rather than a fixed string.
 */
class WeekViewTutorialHelper$2 implements Runnable {
    final WeekViewTutorialHelper helper;
    final View view;
    final HighlightView.HighlightViewListener listener;

    WeekViewTutorialHelper$2(WeekViewTutorialHelper helper, View v, HighlightView.HighlightViewListener listener) {
        this.helper = helper;
        this.view=v;
        this.listener=listener;
    }

    @Override
    public void run() {
        helper.highlightHelper.highlightViewRes(view, true, true, 2131231943, 2131231461, FirstStatusManager.getSemesterKey("first_show_exam_tutorial_"), 0, listener);
    }
}
