// Stands in for the Aspsine SwipeToLoadLayout library (not served by Maven Central): swipe-up-to-load-more layout.
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds a scrolling target (the child with id swipe_target) and a load-more footer (the child with
 * id swipe_load_more_footer, or the view given to setLoadMoreFooterView). Once the target cannot
 * scroll further down, swiping up pulls the footer in; released past the footer's height, the
 * layout starts loading more: the footer's SwipeLoadMoreTrigger and the OnLoadMoreListener are
 * called, and setLoadingMore(false) hides the footer again. A child with id swipe_refresh_header
 * is kept out of sight.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private static final int IDLE = 0;
    private static final int SWIPING = 1;
    private static final int LOADING = 2;
    private static final float DRAG_RATIO = 0.5f;

    private View target;
    private View header;
    private View footer;
    private OnLoadMoreListener loadMoreListener;
    private int status = IDLE;
    /** How far the footer is pulled in, in pixels (0 or more). */
    private int footerOffset;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View childWithId(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = childWithId("swipe_target");
        header = childWithId("swipe_refresh_header");
        View xmlFooter = childWithId("swipe_load_more_footer");
        if (xmlFooter != null) {
            footer = xmlFooter;
        }
        findTarget();
    }

    /** Without a swipe_target child, the first child that is neither header nor footer. */
    private void findTarget() {
        if (target == null || target.getParent() != this) {
            target = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    target = child;
                    break;
                }
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Puts view in place of the current load-more footer. */
    public void setLoadMoreFooterView(View view) {
        if (footer == view) {
            return;
        }
        if (footer != null && footer.getParent() == this) {
            removeView(footer);
        }
        footer = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LayoutParams lp = view.getLayoutParams();
            addView(view, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    /**
     * true starts loading more when the layout is idle (the footer slides in and the listener is
     * called); false ends a load and slides the footer out.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (status == IDLE) {
                if (footer instanceof SwipeTrigger) {
                    ((SwipeTrigger) footer).onPrepare();
                }
                startLoading();
            }
        } else if (status == LOADING) {
            if (footer instanceof SwipeTrigger) {
                ((SwipeTrigger) footer).onComplete();
            }
            slideTo(0, new Runnable() {
                @Override
                public void run() {
                    status = IDLE;
                    if (footer instanceof SwipeTrigger) {
                        ((SwipeTrigger) footer).onReset();
                    }
                }
            });
        }
    }

    private int footerHeight() {
        return footer == null ? 0 : footer.getMeasuredHeight();
    }

    private void startLoading() {
        status = LOADING;
        slideTo(footerHeight(), new Runnable() {
            @Override
            public void run() {
                if (footer instanceof SwipeLoadMoreTrigger) {
                    ((SwipeLoadMoreTrigger) footer).onLoadMore();
                }
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private void slideTo(int offset, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(footerOffset, offset);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFooterOffset((Integer) animation.getAnimatedValue(), true);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void setFooterOffset(int offset, boolean automatic) {
        footerOffset = offset;
        if (footer instanceof SwipeTrigger) {
            ((SwipeTrigger) footer).onMove(-offset, offset >= footerHeight(), automatic);
        }
        requestLayout();
    }

    private boolean canLoadMore() {
        return footer != null && target != null && status == IDLE && loadMoreListener != null
                && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && dy < -touchSlop && canLoadMore()) {
                    startDragging(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    private void startDragging(MotionEvent event) {
        dragging = true;
        lastY = event.getY();
        status = SWIPING;
        if (footer instanceof SwipeTrigger) {
            ((SwipeTrigger) footer).onPrepare();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // A touch no child took: a swipe up may still start from here.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = lastY = event.getY();
                return canLoadMore() || super.onTouchEvent(event);
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY < -touchSlop
                    && canLoadMore()) {
                startDragging(event);
            }
            return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_MOVE;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float moved = (lastY - event.getY()) * DRAG_RATIO;
                lastY = event.getY();
                int offset = Math.max(0, Math.min(footerHeight() * 2, footerOffset + Math.round(moved)));
                setFooterOffset(offset, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && footerHeight() > 0
                        && footerOffset >= footerHeight()) {
                    if (footer instanceof SwipeTrigger) {
                        ((SwipeTrigger) footer).onRelease();
                    }
                    startLoading();
                } else {
                    slideTo(0, new Runnable() {
                        @Override
                        public void run() {
                            status = IDLE;
                            if (footer instanceof SwipeTrigger) {
                                ((SwipeTrigger) footer).onReset();
                            }
                        }
                    });
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        findTarget();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == target) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        if (target != null) {
            target.layout(left, top - footerOffset, left + target.getMeasuredWidth(),
                    top - footerOffset + target.getMeasuredHeight());
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            int footerTop = bottom - footerOffset;
            footer.layout(left, footerTop, left + footer.getMeasuredWidth(), footerTop + footer.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
}
