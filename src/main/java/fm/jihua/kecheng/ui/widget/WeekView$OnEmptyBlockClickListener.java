package fm.jihua.kecheng.ui.widget;

import android.graphics.Point;

import fm.jihua.kecheng.utils.Day;

/**
 * Points passed here are grid cells from pointToCell, not pixel positions.
 */
public interface WeekView$OnEmptyBlockClickListener {
    public void onClick(Point point);

    public void onEmptyBlockLongPress(Day day, int i);
}
