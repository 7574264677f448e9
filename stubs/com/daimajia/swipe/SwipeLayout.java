// Stands in for daimajia AndroidSwipeLayout 1.1.x (Maven Central only serves 1.2.0): a row that swipes open.
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Two children: the first is the bottom view (buttons kept at the right edge), the last is the
 * surface on top. Dragging the surface to the left uncovers the bottom view; released past half
 * of it (or flung) the layout opens, else it closes. Swipe listeners hear start-open, open,
 * start-close, close, every move and the release; OnLayout listeners hear each layout pass.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout v);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private final List<OnLayout> onLayoutListeners = new ArrayList<OnLayout>();
    /** Surface left edge relative to its closed place: 0 closed, -bottomWidth open. */
    private int surfaceOffset;
    private Status lastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView() && getBottomView() != null;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return bottomWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(getPaddingLeft() - bottomWidth(), Math.min(getPaddingLeft(), left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                surfaceOffset = left - getPaddingLeft();
                dispatchSwipeEvent(true);
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
                    listener.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                boolean open = xvel < -dragHelper.getMinVelocity()
                        || (xvel <= dragHelper.getMinVelocity() && -surfaceOffset > bottomWidth() / 2);
                dragHelper.settleCapturedViewAt(getPaddingLeft() - (open ? bottomWidth() : 0), releasedChild.getTop());
                invalidate();
            }
        });
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int bottomWidth() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayout listener) {
        onLayoutListeners.add(listener);
    }

    public Status getOpenStatus() {
        int width = bottomWidth();
        if (surfaceOffset == 0 || width == 0) {
            return Status.Close;
        }
        if (surfaceOffset <= -width) {
            return Status.Open;
        }
        return Status.Middle;
    }

    private void dispatchSwipeEvent(boolean notify) {
        Status status = getOpenStatus();
        List<SwipeListener> listeners = new ArrayList<SwipeListener>(swipeListeners);
        if (notify) {
            if (lastStatus == Status.Close && status != Status.Close) {
                for (SwipeListener listener : listeners) {
                    listener.onStartOpen(this);
                }
            } else if (lastStatus == Status.Open && status != Status.Open) {
                for (SwipeListener listener : listeners) {
                    listener.onStartClose(this);
                }
            }
            for (SwipeListener listener : listeners) {
                listener.onUpdate(this, surfaceOffset, 0);
            }
            if (status == Status.Open && lastStatus != Status.Open) {
                for (SwipeListener listener : listeners) {
                    listener.onOpen(this);
                }
            } else if (status == Status.Close && lastStatus != Status.Close) {
                for (SwipeListener listener : listeners) {
                    listener.onClose(this);
                }
            }
        }
        lastStatus = status;
    }

    /** Opens the layout, sliding when smooth; notify decides whether listeners hear of it. */
    public void open(boolean smooth, boolean notify) {
        moveTo(-bottomWidth(), smooth, notify);
    }

    /** Closes the layout, sliding when smooth; notify decides whether listeners hear of it. */
    public void close(boolean smooth, boolean notify) {
        moveTo(0, smooth, notify);
    }

    public void close() {
        close(true, true);
    }

    private void moveTo(int offset, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            if (dragHelper.smoothSlideViewTo(surface, getPaddingLeft() + offset, surface.getTop())) {
                postInvalidateOnAnimation();
            }
        } else {
            dragHelper.abort();
            surface.offsetLeftAndRight(getPaddingLeft() + offset - surface.getLeft());
            surfaceOffset = offset;
            dispatchSwipeEvent(notify);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getBottomView() == null) {
            return false;
        }
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getBottomView() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int r = right - left - getPaddingRight();
            bottomView.layout(r - bottomView.getMeasuredWidth(), bottomView.getTop(), r, bottomView.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null && surfaceOffset != 0) {
            int width = bottomWidth();
            surfaceOffset = Math.max(-width, surfaceOffset);
            surface.offsetLeftAndRight(surfaceOffset);
        }
        for (OnLayout listener : new ArrayList<OnLayout>(onLayoutListeners)) {
            listener.onLayout(this);
        }
    }
}
