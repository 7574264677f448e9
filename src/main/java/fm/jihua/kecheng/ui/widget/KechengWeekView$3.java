package fm.jihua.kecheng.ui.widget;

import android.view.ViewTreeObserver;

/**
 * Keeps both indicators aligned with the grid's scroll offsets.
 */
class KechengWeekView$3 implements ViewTreeObserver.OnScrollChangedListener {
    final KechengWeekView view;

    KechengWeekView$3(KechengWeekView weekView) {
        this.view = weekView;
    }

    @Override
    public void onScrollChanged() {
        view.scrollIndicators(view.customScrollView.getScrollX(), view.customScrollView.getScrollY());
    }
}
