/*
 * Shows first-use tutorial overlays on the week timetable by forwarding each request to one
 * HighlightViewHelper built from the activity. Each public method passes fixed string resources
 * and usually a key string to that helper. The share and exam tutorials are deferred 200 ms by
 * posting a runnable on the target view. The static nested runnables and listener keep a reference
 * back to this helper and read its highlightHelper field directly. The new-semester tutorial
 * builds its key from the current semester id and logs a StatService event when shown and when
 * read.
 */
package fm.jihua.kecheng.ui.widget.weekview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.baidu.mobstat.StatService;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightViewHelper;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.SemesterUtil;

public class WeekViewTutorialHelper {
    /**
     * Shared by every method and by the nested classes; created once in the constructor and never
     * replaced.
     */
    HighlightViewHelper highlightHelper;
    public WeekViewTutorialHelper(Activity activity) {
        highlightHelper = new HighlightViewHelper(activity);
    }

    public void showWeekSwitchTutorial(View v){
        highlightHelper.highlightViewResOnce(v,true,2131231914,"first_open_switch_week");
    }

    public void hideTutorial(){
        highlightHelper.dismiss();
    }

    public void showLongClickTutorial() {
        // Passes a null view and false, unlike the week-switch tutorial, which targets the given
        // view with true.
        highlightHelper.highlightViewResOnce(null,false,2131231916,"first_long_click_week_view");
    }

    public void showShareTutorialDelayed(View v, final HighlightView.HighlightViewListener listener){//等待控件加载好
        // The runnable reads its strings from v's resources when it runs, not at posting time.
        v.postDelayed(new ShareTutorialRunnable(this, v, listener),200);
    }

    public void showRectTutorial(Rect rect){
        String t1=App.getInstance().getString(2131231904);
        RectF rf = new RectF(rect);
        highlightHelper.showRectHint(rf, t1);
    }

    public void showOtherWeekCourseTutorial(Rect rect, Bitmap bitmap,final HighlightView.HighlightViewListener listener){
        String t1=App.getInstance().getString(2131231900);
        String t2=App.getInstance().getString(2131231915);
        RectF rf = new RectF(rect);

            // Unlike showRectTutorial, this variant also passes a key, a bitmap and the caller's
            // listener through to showRectHintOnce.
            highlightHelper.showRectHintOnce(rf, t1, t2, true, "first_show_other_week_course_tutorial", bitmap, listener);
    }

    public void showExamTutorialDelayed(View v, final HighlightView.HighlightViewListener listener){//等待控件加载好
        v.postDelayed(new ExamTutorialRunnable(this, v, listener),200);
    }

    public void showNewSemesterTutorial(final Activity activity){
        final HighlightView.HighlightViewListener listener = new NewSemesterTutorialListener(this, activity);
        // getKey receives the current semester id together with the prefix, so the key passed to
        // showHint varies with the semester.
        highlightHelper.showHint(activity.getString(2131231905), activity.getString(2131231913),
             FirstStatusManager.getKey("first_show_new_semester_tutorial_by_semester_", SemesterUtil.getInstance().getCurrentSemesterId()),listener, true);
        // Logs the show event with the same semester id that went into the key.
        StatService.onEvent(activity,"show_new_semester_tutorial",String.valueOf(SemesterUtil.getInstance().getCurrentSemesterId()));
    }

    /**
     * Captures the helper, view and listener so the highlight call can run after the 200 ms delay.
     */
    static class ShareTutorialRunnable implements Runnable {
        final WeekViewTutorialHelper helper;
        final View view;
        final HighlightView.HighlightViewListener listener;

        ShareTutorialRunnable(WeekViewTutorialHelper helper, View v, HighlightView.HighlightViewListener listener) {
            this.helper = helper;
            this.view=v;
            this.listener=listener;
        }

        @Override
        public void run() {
            String title=view.getResources().getString(2131231911);
            String subtitle=view.getResources().getString(2131231777);
            // The caller's listener receives the highlight callbacks; -1 and the key are passed
            // through unchanged.
            helper.highlightHelper.highlightRoundViewOnce(view, true, -1, title,subtitle, "first_remind_share_week", true, listener);
        }
    }

    static class ExamTutorialRunnable implements Runnable {
        final WeekViewTutorialHelper helper;
        final View view;
        final HighlightView.HighlightViewListener listener;

        ExamTutorialRunnable(WeekViewTutorialHelper helper, View v, HighlightView.HighlightViewListener listener) {
            this.helper = helper;
            this.view=v;
            this.listener=listener;
        }

        @Override
        public void run() {
            // Uses highlightViewRes with a key from FirstStatusManager.getSemesterKey rather than
            // one of the Once methods; the trailing 0 is passed through unchanged.
            helper.highlightHelper.highlightViewRes(view, true, true, 2131231943, 2131231461, FirstStatusManager.getSemesterKey("first_show_exam_tutorial_"), 0, listener);
        }
    }

    /**
     * Attached to the new-semester hint; onRead is the only callback that does anything.
     */
    static class NewSemesterTutorialListener implements HighlightView.HighlightViewListener {
        final WeekViewTutorialHelper helper;
        final Activity activity;

        NewSemesterTutorialListener(WeekViewTutorialHelper helper, Activity activity) {
            this.helper = helper;
            this.activity = activity;
        }

        @Override
        public void onRead(){
            // Runs in order: log the click with the semester id, open the semesters screen, then
            // dismiss the overlay through the helper.
            StatService.onEvent(this.activity,"click_new_semester_tutorial",String.valueOf( SemesterUtil.getInstance().getCurrentSemesterId()));
            RouteHelper.openSemesters(this.activity);
            helper.hideTutorial();
        }

        @Override
        public void onDismiss(){

        }
    }
}
