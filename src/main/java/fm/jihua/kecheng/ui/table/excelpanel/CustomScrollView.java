package fm.jihua.kecheng.ui.table.excelpanel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * The scrolling body of the week grid: scrolls its one child (WeekView) both ways. The child is
 * measured with an AT_MOST spec, never UNSPECIFIED, so WeekView takes its size from its params.
 * The time-slot column and the day header follow the scroll through the view tree observer.
 */
public class CustomScrollView extends FrameLayout {
    private static final int MAX_SIZE = (1 << 30) - 1;

    private OverScroller scroller;
    private GestureDetector gestureDetector;
    private ScrollListener scrollListener;
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public interface ScrollListener {
        void onScrollChanged(int scrollX, int scrollY);
    }

    public CustomScrollView(Context context) {
        super(context);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy((int) distanceX, (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
                        0, getMaxScrollX(), 0, getMaxScrollY());
                postInvalidateOnAnimation();
                return true;
            }
        });
        setClipChildren(true);
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        child.measure(MeasureSpec.makeMeasureSpec(MAX_SIZE, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MAX_SIZE, MeasureSpec.AT_MOST));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private int getMaxScrollX() {
        View child = getContent();
        if (child == null) {
            return 0;
        }
        return Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int getMaxScrollY() {
        View child = getContent();
        if (child == null) {
            return 0;
        }
        return Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public void scrollTo(int x, int y) {
        int clampedX = Math.max(0, Math.min(x, getMaxScrollX()));
        int clampedY = Math.max(0, Math.min(y, getMaxScrollY()));
        if (clampedX != getScrollX() || clampedY != getScrollY()) {
            super.scrollTo(clampedX, clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /**
     * Scrolls just enough that rect (in content coordinates) plus the margins is in view. Returns
     * whether it had to scroll.
     */
    public boolean scrollToRectIfNeeded(Rect rect, int marginX, int marginY) {
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int x = getScrollX();
        int y = getScrollY();
        int targetX = x;
        int targetY = y;
        if (rect.left - marginX < x) {
            targetX = rect.left - marginX;
        } else if (rect.right + marginX > x + viewWidth) {
            targetX = rect.right + marginX - viewWidth;
        }
        if (rect.top - marginY < y) {
            targetY = rect.top - marginY;
        } else if (rect.bottom + marginY > y + viewHeight) {
            targetY = rect.bottom + marginY - viewHeight;
        }
        targetX = Math.max(0, Math.min(targetX, getMaxScrollX()));
        targetY = Math.max(0, Math.min(targetY, getMaxScrollY()));
        if (targetX == x && targetY == y) {
            return false;
        }
        scroller.forceFinished(true);
        scroller.startScroll(x, y, targetX - x, targetY - y, 150);
        postInvalidateOnAnimation();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                gestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    // Taps and long presses stay with the grid; a drag is ours.
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return handled || super.onTouchEvent(event);
    }
}
