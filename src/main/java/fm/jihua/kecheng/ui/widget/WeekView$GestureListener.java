package fm.jihua.kecheng.ui.widget;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.consts.DaysUtils;

class WeekView$GestureListener extends GestureDetector.SimpleOnGestureListener {
    final WeekView weekView;

    WeekView$GestureListener(WeekView weekView) {
        super();
        this.weekView = weekView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps are turned into a grid cell and reported only outside paster mode.
        if (weekView.emptyBlockClickListener != null && !weekView.pasterMode) {
            Point clickPoint = weekView.params.pointToCell(new Point((int) e.getX(), (int) e.getY()));
            weekView.emptyBlockClickListener.onClick(clickPoint);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (weekView.emptyBlockClickListener != null && !weekView.pasterMode) {
            weekView.requestDisallowInterceptTouchEvent(true);//disallow父类的long press everything触发回调
            Point clickPoint = weekView.params.pointToCell(new Point((int) e.getX(), (int) e.getY()));
            // The cell's x is a day column, converted to a Day using the week's first day. Its y
            // is passed on as the row.
            Day day = DaysUtils.getDay(clickPoint.x, weekView.params.isMondayFirst());
            weekView.emptyBlockClickListener.onEmptyBlockLongPress(day, clickPoint.y);
        }
    }
}
