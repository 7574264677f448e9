// Stands in for the hannesdorfmann SwipeBack library (not served by Maven Central): swipe-to-go-back container.
package com.hannesdorfmann.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hannesdorfmann.swipeback.transformer.SwipeBackTransformer;

/**
 * Becomes the activity's content view and holds the real content in front of a "swipe back" view.
 * Swiping the content away from the attached edge uncovers that view; released past a third of
 * the width (or flung), the transformer's onSwipeBackCompleted runs (finishing the activity when
 * there is no transformer), otherwise the content slides back. Setters return this for chaining.
 */
public class SwipeBack extends FrameLayout {
    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_BEZEL = 1;
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    private static final int BEZEL_DP = 24;
    private static final int OVERLAY_MAX_ALPHA = 0x99;

    private final Activity activity;
    private final Position position;
    private final FrameLayout swipeBackContainer;
    private final FrameLayout contentContainer;
    private View swipeBackView;
    private SwipeBackTransformer transformer;

    private boolean enabled = true;
    private boolean drawOverlay;
    private boolean dividerEnabled;
    private Drawable divider;
    private int dividerSize;
    private int touchMode = TOUCH_MODE_BEZEL;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int bezelSize;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private float offset;
    private ValueAnimator animator;

    /** Puts a SwipeBack in as activity's content view, swiping from the given edge. */
    public static SwipeBack attach(Activity activity, Position position) {
        SwipeBack swipeBack = new SwipeBack(activity, position);
        activity.setContentView(swipeBack);
        return swipeBack;
    }

    private SwipeBack(Activity activity, Position position) {
        super(activity);
        this.activity = activity;
        this.position = position == null ? Position.LEFT : position;
        swipeBackContainer = new FrameLayout(activity);
        contentContainer = new FrameLayout(activity);
        addView(swipeBackContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeBackContainer.setVisibility(View.INVISIBLE);
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        bezelSize = dp(BEZEL_DP);
        setWillNotDraw(false);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** When false, swiping does nothing. */
    public SwipeBack setSwipeBackEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** Dims the swipe-back view, less the further the content is swiped. */
    public SwipeBack setDrawOverlay(boolean drawOverlay) {
        this.drawOverlay = drawOverlay;
        return this;
    }

    /** Draws the divider along the moving edge of the content. */
    public SwipeBack setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
        invalidate();
        return this;
    }

    public SwipeBack setDivider(int drawableRes) {
        divider = getResources().getDrawable(drawableRes);
        invalidate();
        return this;
    }

    /** Width of the divider in dp. */
    public SwipeBack setDividerSize(int sizeDp) {
        dividerSize = dp(sizeDp);
        invalidate();
        return this;
    }

    /** TOUCH_MODE_NONE, TOUCH_MODE_BEZEL (swipes start at the edge) or TOUCH_MODE_FULLSCREEN. */
    public SwipeBack setTouchMode(int mode) {
        touchMode = mode;
        return this;
    }

    public SwipeBack setSwipeBackTransformer(SwipeBackTransformer transformer) {
        this.transformer = transformer;
        if (transformer != null && swipeBackView != null) {
            transformer.onSwipeBackViewCreated(this, activity, swipeBackView);
        }
        return this;
    }

    /** Inflates the activity's layout as the content. */
    public SwipeBack setContentView(int layoutRes) {
        contentContainer.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutRes, contentContainer, true);
        return this;
    }

    /** Inflates the view uncovered while swiping. */
    public SwipeBack setSwipeBackView(int layoutRes) {
        swipeBackContainer.removeAllViews();
        swipeBackView = LayoutInflater.from(activity).inflate(layoutRes, swipeBackContainer, false);
        swipeBackContainer.addView(swipeBackView);
        if (transformer != null) {
            transformer.onSwipeBackViewCreated(this, activity, swipeBackView);
        }
        return this;
    }

    public SwipeBack setSwipeBackContainerBackgroundColor(int color) {
        swipeBackContainer.setBackgroundColor(color);
        return this;
    }

    public SwipeBack setContentBackgroundColor(int color) {
        contentContainer.setBackgroundColor(color);
        return this;
    }

    private int direction() {
        return position == Position.RIGHT ? -1 : 1;
    }

    private boolean startsInBezel(float x) {
        return position == Position.RIGHT ? x >= getWidth() - bezelSize : x <= bezelSize;
    }

    /** True if a view under (x, y) inside v can scroll horizontally against the swipe. */
    private boolean childCanScroll(View v, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE
                        && x + group.getScrollX() >= child.getLeft() && x + group.getScrollX() < child.getRight()
                        && y + group.getScrollY() >= child.getTop() && y + group.getScrollY() < child.getBottom()
                        && childCanScroll(child, dx, x + group.getScrollX() - child.getLeft(),
                        y + group.getScrollY() - child.getTop())) {
                    return true;
                }
            }
        }
        return v != contentContainer && v.canScrollHorizontally(-dx);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled || touchMode == TOUCH_MODE_NONE) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                if (animator != null && animator.isRunning()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - downX) * direction();
                float dy = Math.abs(event.getY() - downY);
                if (!dragging && dx > touchSlop && dx > dy
                        && (touchMode == TOUCH_MODE_FULLSCREEN || startsInBezel(downX))
                        && !childCanScroll(contentContainer, (int) Math.signum(event.getX() - downX),
                        (int) downX, (int) downY)) {
                    dragging = true;
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // Touches no child took: a swipe may still start from here.
            if (!enabled || touchMode == TOUCH_MODE_NONE) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = lastX = event.getX();
                downY = event.getY();
                return touchMode == TOUCH_MODE_FULLSCREEN || startsInBezel(downX);
            }
            float dx = (event.getX() - downX) * direction();
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE || dx <= touchSlop
                    || dx <= Math.abs(event.getY() - downY)) {
                return true;
            }
            dragging = true;
            lastX = event.getX();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float moved = (event.getX() - lastX) * direction();
                lastX = event.getX();
                setOffset(Math.max(0, Math.min(getWidth(), offset + moved)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity() * direction();
                velocityTracker.recycle();
                velocityTracker = null;
                boolean complete = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (offset > getWidth() / 3f || velocity > minFlingVelocity) && velocity >= 0;
                slideTo(complete ? getWidth() : 0, complete);
                return true;
        }
        return true;
    }

    private void slideTo(float target, final boolean complete) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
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
                if (cancelled) {
                    return;
                }
                if (complete) {
                    if (transformer != null) {
                        transformer.onSwipeBackCompleted(SwipeBack.this, activity);
                    } else {
                        activity.finish();
                    }
                } else if (transformer != null) {
                    transformer.onSwipeBackReseted(SwipeBack.this, activity);
                }
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        contentContainer.setTranslationX(value * direction());
        swipeBackContainer.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        if (transformer != null && getWidth() > 0) {
            transformer.onSwiping(this, value / getWidth(), (int) value);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset <= 0 || getWidth() == 0) {
            return;
        }
        int edge = position == Position.RIGHT ? (int) (getWidth() - offset) : (int) offset;
        if (drawOverlay) {
            int alpha = (int) (OVERLAY_MAX_ALPHA * (1f - offset / getWidth()));
            if (position == Position.RIGHT) {
                canvas.save();
                canvas.clipRect(edge, 0, getWidth(), getHeight());
            } else {
                canvas.save();
                canvas.clipRect(0, 0, edge, getHeight());
            }
            canvas.drawARGB(alpha, 0, 0, 0);
            canvas.restore();
        }
        if (dividerEnabled && divider != null && dividerSize > 0) {
            if (position == Position.RIGHT) {
                divider.setBounds(edge, 0, edge + dividerSize, getHeight());
            } else {
                divider.setBounds(edge - dividerSize, 0, edge, getHeight());
            }
            divider.draw(canvas);
        }
    }
}
