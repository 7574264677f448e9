package fm.jihua.kecheng.ui.widget;

import android.graphics.Rect;

import fm.jihua.kecheng.utils.Day;

class KechengWeekView$7 implements Runnable {
    final KechengWeekView view;
    final Rect val$rect;
    final Rect val$scrollView;
    final Day val$day;
    final int val$blockIndex;

    KechengWeekView$7(KechengWeekView weekView, Rect rect, Rect rect1, Day day, int blockIndex) {
        view = weekView;
        this.val$rect = rect;
        this.val$scrollView = rect1;
        this.val$day = day;
        this.val$blockIndex = blockIndex;
    }

    @Override
    public void run() {
        // The listener is read again when this runs, because it may have changed during the 200 ms
        // delay.
        if (view.emptyBlockClickListener != null) {
            view.emptyBlockClickListener.onEmptyBlockClick(val$rect, val$scrollView, val$day, val$blockIndex);
        }
    }
}
