package fm.jihua.kecheng.ui.widget.weekview;

import android.app.Activity;

import com.baidu.mobstat.StatService;

import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;
import fm.jihua.kecheng.utils.SemesterUtil;

/**
 * Listener for the new-semester hint. A click logs the event with the current semester id, opens
 * the semesters route and then dismisses the hint. Dismissing needs no action.
 */
class WeekViewTutorialHelper$4 implements HighlightView.HighlightViewListener {
    final WeekViewTutorialHelper helper;
    final Activity activity;

    WeekViewTutorialHelper$4(WeekViewTutorialHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onRead(){
        StatService.onEvent(this.activity,"click_new_semester_tutorial",String.valueOf( SemesterUtil.getInstance().getCurrentSemesterId()));
        RouteHelper.openSemesters(this.activity);
        helper.hideTutorial();
    }

    @Override
    public void onDismiss(){

    }
}
