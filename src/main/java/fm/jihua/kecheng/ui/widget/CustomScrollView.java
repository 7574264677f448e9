package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * The two-way scrolling body of the earlier week view. isRectVisible tells whether a cell (in
 * content coordinates, with margins) is wholly in view.
 */
public class CustomScrollView extends fm.jihua.kecheng.ui.table.excelpanel.CustomScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRectVisible(Rect rect, int marginX, int marginY) {
        int left = getScrollX();
        int top = getScrollY();
        int right = left + getWidth() - getPaddingLeft() - getPaddingRight();
        int bottom = top + getHeight() - getPaddingTop() - getPaddingBottom();
        return rect.left - marginX >= left && rect.right + marginX <= right
                && rect.top - marginY >= top && rect.bottom + marginY <= bottom;
    }
}
