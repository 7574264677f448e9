package fm.jihua.kecheng.ui.widget.weekview;

import android.view.View;

import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;

/**
 * Deferred part of showShareTutorialDelayed. Strings are read from the view's resources when it
 * runs, then the view is highlighted as a round target under the key "first_remind_share_week".
 */
class WeekViewTutorialHelper$1 implements Runnable {
    final WeekViewTutorialHelper helper;
    final View view;
    final HighlightView.HighlightViewListener listener;

    WeekViewTutorialHelper$1(WeekViewTutorialHelper helper, View v, HighlightView.HighlightViewListener listener) {
        this.helper = helper;
        this.view=v;
        this.listener=listener;
    }

    @Override
    public void run() {
        String title=view.getResources().getString(2131231911);
        String subtitle=view.getResources().getString(2131231777);
        helper.highlightHelper.highlightRoundViewOnce(view, true, -1, title,subtitle, "first_remind_share_week", true, listener);
    }
}
