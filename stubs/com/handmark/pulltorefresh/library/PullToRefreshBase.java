// Stands in for the Handmark Android-PullToRefresh library (not served by Maven Central): pull-to-refresh container.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a scrollable view T. When T is at its top (or bottom) and the user keeps pulling, the
 * content slides and a loading strip appears; released past the strip's height the view enters the
 * refreshing state and calls its listener, and onRefreshComplete() slides it back. Children given
 * in XML go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    T mRefreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean showLastUpdateTime;
    private boolean overScrollEnabled = true;
    private boolean ownChildren = true;

    private final int touchSlop;
    private float initialY;
    private float lastY;
    private boolean beingDragged;
    /** Sign of the pull being handled: 1 pulls down (start), -1 pulls up (end). */
    private int pullDirection;
    private int offset;
    private ValueAnimator animator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ownChildren = false;
        applyOffset(0);
    }

    /** Makes the view the user scrolls and pulls. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when T shows its very first content, so a pull down should start. */
    protected abstract boolean isReadyForPullStart();

    /** True when T shows its very last content, so a pull up should start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** XML children (and views added later) go into the refreshable view when it is a container. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (ownChildren || !(mRefreshableView instanceof ViewGroup) || mRefreshableView instanceof android.widget.AdapterView) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        }
    }

    /** Adds a view directly to this container, over the refreshable view. */
    void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, 1, params);
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Shows the time of the last completed refresh under the label. */
    public void setShowLastUpdateTime(boolean show) {
        showLastUpdateTime = show;
        headerLayout.showLastUpdateTime(show);
        footerLayout.showLastUpdateTime(show);
    }

    /** When false, a pull only starts from a touch that began with the content already at its edge. */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    headerLayout.setPullLabel(pullLabel);
                }
                if (includeEnd) {
                    footerLayout.setPullLabel(pullLabel);
                }
            }
        };
    }

    /** Ends the refreshing state and slides the content back. */
    public final void onRefreshComplete() {
        if (refreshing) {
            headerLayout.refreshed();
            footerLayout.refreshed();
        }
        refreshing = false;
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                headerLayout.reset();
                footerLayout.reset();
                headerLayout.showLastUpdateTime(showLastUpdateTime);
                footerLayout.showLastUpdateTime(showLastUpdateTime);
            }
        });
    }

    private boolean startedAtEdge;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        if (refreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                startedAtEdge = isReadyForPullStart() || isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!overScrollEnabled && !startedAtEdge) {
                    break;
                }
                float dy = event.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.showHeader() && isReadyForPullStart()) {
                        pullDirection = 1;
                        beingDragged = true;
                    } else if (dy < 0 && mode.showFooter() && isReadyForPullEnd()) {
                        pullDirection = -1;
                        beingDragged = true;
                    }
                    if (beingDragged) {
                        initialY = lastY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return true;
        }
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                int pulled = Math.round((lastY - initialY) / FRICTION);
                pulled = pullDirection > 0 ? Math.max(0, pulled) : Math.min(0, pulled);
                applyOffset(pulled);
                LoadingLayout layout = pullDirection > 0 ? headerLayout : footerLayout;
                layout.pulling(Math.abs(pulled) >= layout.getHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                LoadingLayout strip = pullDirection > 0 ? headerLayout : footerLayout;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && strip.getHeight() > 0
                        && Math.abs(offset) >= strip.getHeight()) {
                    startRefreshing(pullDirection, strip);
                } else {
                    animateTo(0, null);
                }
                return true;
        }
        return true;
    }

    private void startRefreshing(final int direction, LoadingLayout strip) {
        refreshing = true;
        strip.refreshing();
        animateTo(direction * strip.getHeight(), new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullToRefreshBase.this);
                } else if (onRefreshListener2 != null) {
                    if (direction > 0) {
                        onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                    } else {
                        onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    private void animateTo(int target, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            if (end != null) {
                end.run();
            }
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        if (end != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (!cancelled) {
                        end.run();
                    }
                }
            });
        }
        animator.start();
    }

    /** Slides the content by offset pixels (positive: down) and the strips along with it. */
    private void applyOffset(int offset) {
        this.offset = offset;
        mRefreshableView.setTranslationY(offset);
        int headerHeight = headerLayout.getHeight() > 0 ? headerLayout.getHeight() : 10000;
        int footerHeight = footerLayout.getHeight() > 0 ? footerLayout.getHeight() : 10000;
        headerLayout.setTranslationY(Math.max(offset, 0) - headerHeight);
        footerLayout.setTranslationY(Math.min(offset, 0) + footerHeight);
        headerLayout.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        footerLayout.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset(offset);
    }
}
