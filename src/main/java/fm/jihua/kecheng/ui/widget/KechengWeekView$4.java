package fm.jihua.kecheng.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

class KechengWeekView$4 implements View.OnTouchListener {
    final KechengWeekView view;
    final ViewTreeObserver.OnScrollChangedListener val$onScrollChangedListener;

    KechengWeekView$4(KechengWeekView weekView, ViewTreeObserver.OnScrollChangedListener val$onScrollChangedListener) {
        view = weekView;
        this.val$onScrollChangedListener = val$onScrollChangedListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewTreeObserver observer = view.customScrollView.getViewTreeObserver();
        observer.removeOnScrollChangedListener(val$onScrollChangedListener);
        observer.addOnScrollChangedListener(val$onScrollChangedListener);
        return false;
    }
}
