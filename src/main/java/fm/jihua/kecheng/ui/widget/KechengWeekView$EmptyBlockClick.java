package fm.jihua.kecheng.ui.widget;

import android.graphics.Rect;

import fm.jihua.kecheng.utils.Day;

/**
 * rect is the cell in grid coordinates. scrollView has left and top on screen, while right and
 * bottom hold the scroll view's width and height.
 */
public interface KechengWeekView$EmptyBlockClick{
    void onEmptyBlockClick(Rect rect, Rect scrollView, Day day, int blockIndex);
}
