package fm.jihua.kecheng.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;

import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.Calendar;

class KechengWeekView$8 implements Runnable {
    final KechengWeekView view;

    KechengWeekView$8(KechengWeekView weekView) {
        view = weekView;
    }

    @Override
    public void run() {
        int height = 0;
        boolean scrollHorizontal = false;

        Rect tutorialRect = null;
        boolean showTutorial = false;
        // The tutorial is shown only the first time, only when an other-week course rect exists,
        // and only when a listener is set.
        if (FirstStatusManager.getInstance().isFirst("first_show_other_week_course_tutorial") && ((tutorialRect = view.weekView.getOtherWeekCourseRect()) != null) && view.otherWeekCourseTutorialListener != null){
            showTutorial = true;
        }
        boolean mondayFirst = WeekUtil.getInstance().isMondayFirst();
        // The +1 puts the course day on Calendar's DAY_OF_WEEK scale so it can be compared with
        // the Calendar constants below.
        int day = (showTutorial) ? view.weekView.getOtherWeekCourseDayOfWeek() + 1 : Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // These days sit in the right-hand columns, so the grid is shifted right by twice the
        // params width.
        if ((mondayFirst) && (day == Calendar.SATURDAY || day == Calendar.SUNDAY)
                ||
                (!mondayFirst) && (day == Calendar.SATURDAY || day == Calendar.FRIDAY)){
            scrollHorizontal = true;
        }
        int x = scrollHorizontal ? view.weekView.getParams().getWidth() * 2 : 0;
        Rect rect = view.weekView.getHighlightCourseRect();
        if (showTutorial){
            rect = tutorialRect;
        }
        // A target below the viewport scrolls just far enough to bring its bottom edge into view.
        // This also forces the scroll even when no horizontal shift is needed.
        if ((rect != null) && (view.customScrollView.getHeight() < rect.bottom)){
            height = rect.bottom - view.customScrollView.getHeight();
            scrollHorizontal = true;
        }
        if (scrollHorizontal){
            view.customScrollView.scrollTo(x, height);
        }
        if (showTutorial) {
            final Rect finalRect = rect;
            final Bitmap bm = view.weekView.getOtherWeekCourseTutorialBitmap();
            view.customScrollView.post(new KechengWeekView$8$1(this, finalRect, bm));
        }
    }
}
