package fm.jihua.kecheng.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Posted after the scroll so the listener sees the final scroll position. The listener was already
 * checked as non-null in KechengWeekView$8.
 */
class KechengWeekView$8$1 implements Runnable {
    final KechengWeekView$8 outer;
    final Rect val$finalRect;
    final Bitmap val$bitmap;

    KechengWeekView$8$1(KechengWeekView$8 weekView$8Outer, Rect rect, Bitmap bm) {
        outer = weekView$8Outer;
        this.val$finalRect = rect;
        this.val$bitmap = bm;
    }

    @Override
    public void run() {
        outer.view.otherWeekCourseTutorialListener.onTutorialReady(val$finalRect, val$bitmap);
    }
}
