/*
 * Lets the user drag a single content view down to reveal a top menu held in a
 * VerticalSlidingViewBehind, and drag it back up to hide it. Touch events pass through
 * onInterceptTouchEvent and onTouchEvent, which decide whether a vertical drag starts and then
 * move the scroll position with performDrag while the finger moves. On release, shouldOpenOnFling
 * picks open or closed, and animateScrollTo starts a Scroller that computeScroll advances frame by
 * frame. Open means scrollY equals minus the behind view's menu height and closed means scrollY 0;
 * each scroll change is mirrored onto the behind view, offset by that height. setCustomViewBehind
 * and setContent must be called before touches, layout or menu calls, because those paths
 * dereference viewBehind and content directly.
 */
package fm.jihua.kecheng.ui.table;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class VerticalSlidingViewAbove extends ViewGroup {
    private static final String TAG = "VerticalSlidingViewAbove";

    private static final boolean DEBUG = true;

    public static final int STATE_IDLE = 0;

    public static final int STATE_DRAGGING = 1;

    public static final int STATE_SETTLING = 2;

    /**
     * Treated as a distance in dp: scaled by density into settleThreshold, the remaining settle
     * distance above which a new touch takes over a running animation instead of finishing it.
     */
    private static final int scrollStateSettlingAlt = 2;

    /**
     * Scaled into minFlingDistance; a release counts as a fling only when the finger has travelled
     * more than this and also moved faster than minimumVelocity.
     */
    private static final int MIN_FLING_DISTANCE_DP = 25;

    /**
     * Scaled into topMargin, which bounds the band where isInInterceptArea lets this view take the
     * gesture directly.
     */
    private static final float TOP_MARGIN_DP = 0;

    private static final int INVALID_POINTER = -1;

    /**
     * Scaled into maxShadowWidth, the cap on shadowWidth computed in onMeasure.
     */
    private static final int maxShadowDp = 16;

    /**
     * Masks the pointer-index bits of an action value; onSecondaryPointerUp shifts the masked
     * value right to get the index of the finger that went up.
     */
    public static final int ACTION_POINTER_INDEX_MASK = 0xff00;

    public static final int DEFAULT_FLING_SLOP_FLAG = 8;

    /**
     * 是否允许响应手势打开菜单
     */
    private boolean isMenuEnabled = true;

    /**
     * 菜单是否打开
     */
    private boolean isTopMenuOpen;

    /**
     * 内容视图
     */
    private View content;

    /**
     * Supplies the top menu height that sets the open position and the drag bounds, is scrolled in
     * step with this view, and has its child touches switched on and off as the menu opens and
     * closes.
     */
    private VerticalSlidingViewBehind viewBehind;

    /**
     * 插补器
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        // Quintic ease-out, (t - 1)^5 + 1: t = 0 gives 0, t = 0.5 gives 0.96875 and t = 1 gives 1,
        // so most of the distance is covered early in the animation.
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * 滚动器
     */
    private Scroller scroller;

    /**
     * The velocity required for it to be considered a fling.
     */
    private int minimumVelocity;

    /**
     * The maximum velocity to apply to a fling.
     */
    private int maximumVelocity;

    /**
     * 滑动状态
     */
    private int scrollState = STATE_IDLE;

    /**
     * 手指抬起时最小需要滑动的距离
     */
    private int minFlingDistance;

    /**
     * 上方留出的距离
     */
    private int topMargin;

    /**
     * 阴影宽度
     */
    private int shadowWidth;

    /**
     * 阴影最大宽度
     */
    private int maxShadowWidth;

    /**
     * 当用户的手指在滑动时，是否判断为滚动视图而不再传递消息时的偏移量
     */
    private int touchSlop;

    /**
     * 自动滚动中被按下时，判断是否转为拖动的阀值
     */
    private int settleThreshold;

    /**
     * 上次触摸的X坐标
     */
    private float lastMotionX;

    /**
     * 上次触摸的Y坐标
     */
    private float lastMotionY;

    /**
     * 初始移动的X坐标点值
     */
    private float initialMotionX;

    /**
     * 初始移动的Y坐标点值
     */
    private float initialMotionY;

    /**
     * 是否正在拖动Above窗口
     */
    private boolean isBeingDragged;

    /**
     * 当前手指是否点击了有效的位置，如果无效，则无法拖动
     */
    private boolean isUnableToDrag;

    /**
     * 用以记录活动的触摸事件id
     */
    private int activePointerId = INVALID_POINTER;

    /**
     * 是否启用滚动缓存
     */
    private boolean scrollingCacheEnabled;

    /**
     * 滚动暂停
     */
    private final Runnable idleRunnable = new Runnable() {

        // Runs from completeScroll, either directly or posted to the next animation frame, to
        // report the end of a settle.
        public void run() {
            setScrollState(STATE_IDLE);
        }
    };

    /**
     * 跟踪用户滑动速度
     */
    private VelocityTracker velocityTracker;

    /**
     * 监听菜单开合
     */
    private OnTopMenuEventListener topMenuEventListener;

    /**
     * The added view is not recorded as content, so onMeasure and onLayout do not size or place
     * it; canScroll and setScrollingCacheEnabled still see it as a child.
     */
    public void addContentView(View v) {
        addView(v);
    }

    /**
     * Only one view is tracked as content, so a previous one is removed before the new one is
     * added.
     */
    public void setContent(View v) {
        if (content != null)
            this.removeView(content);
        content = v;
        addView(content);
    }

    public void setCustomViewBehind(VerticalSlidingViewBehind vb) {
        viewBehind = vb;
    }

    /**
     * When false, both touch handlers return false at once and openMenu does nothing; closeMenu
     * still works.
     */
    public void setMenuEnable(boolean enable) {
        isMenuEnabled = enable;
    }

    public boolean isMenuEnabled() {
        return isMenuEnabled;
    }

    public VerticalSlidingViewAbove(Context context) {
        super(context);
        initViewBehind();
    }

    public VerticalSlidingViewAbove(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewBehind();
    }

    /**
     * Converts the dp constants to pixels once. For example, at density 2 minFlingDistance is 50,
     * settleThreshold is 4 and maxShadowWidth is 32; touchSlop uses the paging slop from
     * ViewConfiguration.
     */
    private void initViewBehind() {
        this.setFocusable(true);
        // 子视图都不需要焦点时才由本视图获取焦点
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // 需要绘制本视图
        this.setWillNotDraw(false);
        final Context context = getContext();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final float density = metrics.density;
        minFlingDistance = (int) (MIN_FLING_DISTANCE_DP * density);
        topMargin = (int) (TOP_MARGIN_DP * density);
        settleThreshold = (int) (scrollStateSettlingAlt * density);
        maxShadowWidth = (int) (maxShadowDp * density);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        scroller = new Scroller(getContext(), SCROLL_INTERPOLATOR);
    }

    //region 滑动状态

    /**
     * 改变滑动状态并通知监听器
     *
     * @param newState 新的状态
     */
    private void setScrollState(int newState) {
        // The early return means the listener hears about each state change once, not once per
        // repeated call.
        if (scrollState == newState) return;
        scrollState = newState;
        if (topMenuEventListener != null)
            topMenuEventListener.onScrollStateChanged(newState);
    }

    //endregion
    //region 菜单开关

    public boolean isTopMenuOpen() {
        return isTopMenuOpen;
    }

    /**
     * With immediate set, animateScrollTo uses a fixed 600 ms duration. onTopMenuClosed runs as
     * the animation starts, so isTopMenuOpen is false before the view reaches 0.
     */
    public void closeMenu(boolean useAnimate, boolean immediate) {
        if (!isTopMenuOpen) return;
        smoothScrollTo(0, immediate);
        onTopMenuClosed();
    }

    /**
     * Targets scrollY = -menu height; as in closeMenu, the open state and the listener callback
     * fire before the animation finishes.
     */
    public void openMenu(boolean useAnimate) {
        if (isTopMenuOpen || !isMenuEnabled)
            return;
        smoothScrollTo(0 - getTopMenuHeight());
        onTopMenuOpened();
    }

    /**
     * The behind view's children are enabled on every call, but the listener is told only when the
     * flag actually changes.
     */
    private void onTopMenuOpened() {
        viewBehind.setChildEnable(true);
        if (!isTopMenuOpen) {
            isTopMenuOpen = true;
            if (topMenuEventListener != null)
                topMenuEventListener.onMenuOpened();
        }
    }

    private void onTopMenuClosed() {
        viewBehind.setChildEnable(false);
        if (isTopMenuOpen) {
            isTopMenuOpen = false;
            if (topMenuEventListener != null)
                topMenuEventListener.onMenuClosed();
        }
    }

    public void setTopMenuEventListener(OnTopMenuEventListener listener) {
        topMenuEventListener = listener;
    }

    //endregion
    //region 对用户手势的响应

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event flagged as touching a screen edge is refused, so this view does not receive
        // the rest of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        if (!isMenuEnabled) return false;

        boolean needsInvalidate = false;

        // The tracker is created on demand and released in resetTouch and in the up and cancel
        // branch of onInterceptTouchEvent.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stopping a running settle here makes the drag start from the position already
                // reached.
                scroller.abortAnimation();
                lastMotionX = initialMotionX = event.getX();
                lastMotionY = initialMotionY = event.getY();
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    // 纵向移动超过阈值且大于横向移动时开始拖动
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    final float x = MotionEventCompat.getX(event, pointerIndex);
                    final float dx = Math.abs(x - lastMotionX);
                    final float y = MotionEventCompat.getY(event, pointerIndex);
                    final float dy = Math.abs(y - lastMotionY);
                    if (dy > touchSlop && dy > dx) {
                        isBeingDragged = true;
                        requestDisallowIntercept(true);
                        // Moving the reference point to initial ± touchSlop swallows the slop. For
                        // example, with initial y 100, slop 16 and finger at 130, lastMotionY
                        // becomes 116, so performDrag(130) moves scrollY by only -14.
                        lastMotionY = y - initialMotionY > 0 ? initialMotionY + touchSlop : initialMotionY - touchSlop;
                        lastMotionX = x;
                        setScrollState(STATE_DRAGGING);
                        setDrawingCacheEnabled(true);
                    }
                }

                //有必要的话滚动视图
                if (isBeingDragged) {
                    // Runs in the same move event that started the drag, so the content follows
                    // the finger without waiting for the next event.
                    needsInvalidate |= performDrag(MotionEventCompat.getY(event, MotionEventCompat.findPointerIndex(event, activePointerId)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second, capped at maximumVelocity; a positive y
                    // velocity means the finger was moving down, toward opening.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);

                    // If the active pointer is missing from this event, the id becomes
                    // INVALID_POINTER and the decision below falls back to the current open state.
                    final int pointerIndex = findPointerIndexOrReset(event, activePointerId);
                    boolean topOpen = isTopMenuOpen;
                    if (activePointerId != INVALID_POINTER) {
                        final float y = MotionEventCompat.getY(event, pointerIndex);
                        final float yOffset = y - initialMotionY;
                        topOpen = shouldOpenOnFling(initialVelocity, (int) yOffset);
                    }
                    if (topOpen) {
                        animateScrollTo(0 - getTopMenuHeight(), initialVelocity, false);
                        onTopMenuOpened();
                    } else {
                        animateScrollTo(0, initialVelocity, false);
                        onTopMenuClosed();
                    }
                    // resetTouch also requests layout, so content is measured again for the new
                    // open state.
                    activePointerId = INVALID_POINTER;
                    resetTouch();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    activePointerId = INVALID_POINTER;
                    resetTouch();
                    // A cancelled drag goes back to the position that matches isTopMenuOpen
                    // instead of deciding anew.
                    settleToCurrentState();
                }
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                // The newest finger becomes the active pointer, so the drag follows it from its
                // current position.
                final int index = MotionEventCompat.getActionIndex(event);
                lastMotionX = MotionEventCompat.getX(event, index);
                lastMotionY = MotionEventCompat.getY(event, index);
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                // The y position is read again from whichever pointer is now active, so the next
                // move delta does not jump.
                lastMotionY = MotionEventCompat.getY(event, MotionEventCompat.findPointerIndex(event, activePointerId));
                break;
        }

        // 视图滚动后重新绘制
        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(this);
        }

        // The event is reported as consumed only while dragging; a plain down event returns false
        // here.
        return isBeingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isMenuEnabled) return false;

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        //手指抬起或取消时重置状态
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Flags and the tracker are cleared here without requesting layout, which resetTouch
            // would also do.
            isBeingDragged = false;
            isUnableToDrag = false;
            activePointerId = INVALID_POINTER;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return false;
        }

        // 不同状态有不同的处理
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final int activePointerId = this.activePointerId;
                if (activePointerId == INVALID_POINTER)
                    break;

                //判断子View是否可滚动
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float dx = Math.abs(x - lastMotionX);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                float dy = y - lastMotionY;
                final float ady = Math.abs(dy);
                // If the finger moved, is outside the intercept band, and some child under it can
                // scroll in that direction, the gesture is left to the child for good. canScroll
                // is called with checkV false, so this view itself is not tested.
                if (dy != 0 && !isInInterceptArea(lastMotionY, dy) && canScroll(this, false, (int) dy, (int) x, (int) y)) {
                    // 如果子View可以滚动，则交给子View处理手势
                    lastMotionX = x;
                    lastMotionY = y;
                    isUnableToDrag = true;
                    return false;
                }

                // A drag starts on an upward move (dy < 0) beyond the slop where dx < 2 × |dy|, or
                // at once inside the intercept band. For example, with slop 16, dy -20 and dx 30
                // give 15 < 20, so the drag starts.
                if ((dy < 0 && ady > touchSlop && 0.5f * dx < ady) || isInInterceptArea(lastMotionY, dy)) {
                    //开始拖动
                    isBeingDragged = true;
                    requestDisallowIntercept(true);
                    setScrollState(STATE_DRAGGING);
                    lastMotionY = dy > 0 ? initialMotionY + touchSlop : initialMotionY - touchSlop;
                    lastMotionX = x;
                    setScrollingCacheEnabled(true);
                } else {
                    // A sideways move beyond the slop gives up on this gesture and leaves it to
                    // the children.
                    if (dx > touchSlop)
                        isUnableToDrag = true;
                }

                //拖动视图
                if (isBeingDragged) {
                    // 视图位置变化时刷新View
                    if (performDrag(y)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isUnableToDrag = false;
                // The scroller position is brought up to date before it is compared with the final
                // position.
                scroller.computeScrollOffset();
                // A press during a settle with more than settleThreshold left catches the content
                // where it is. For example, with a threshold of 4 px and 10 px left, the animation
                // stops and a drag begins. Otherwise completeScroll(false) jumps to the target and
                // goes idle at once.
                if (scrollState == STATE_SETTLING && Math.abs(scroller.getFinalY() - scroller.getCurrY()) > settleThreshold) {
                    //自动滚动中被按下，停止滚动并转为拖动
                    scroller.abortAnimation();
                    isBeingDragged = true;
                    requestDisallowIntercept(true);
                    setScrollState(STATE_DRAGGING);
                } else {
                    completeScroll(false);
                    isBeingDragged = false;
                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }

        // Every event seen here is fed to the tracker, so the velocity on release includes moves
        // made before interception started.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);

        /**
         *  如果正在拖拽就返回true
         *  否则返回false
         */
        return isBeingDragged;
    }

    /**
     * Stops ancestors from taking the gesture away once this view is dragging.
     */
    private void requestDisallowIntercept(boolean flag) {
        ViewParent parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(flag);
    }

    /**
     * The layout request makes onMeasure size content again for the current isTopMenuOpen.
     */
    private void resetTouch() {
        isBeingDragged = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        requestLayout();
    }

    /**
     * 判断当前的y坐标与拖动量是否落在由本视图直接拦截手势的区域
     *
     * @param y  目前的y坐标点
     * @param dy 目前的y拖动量
     * @return 是否是在拦截区域内
     */
    private boolean isInInterceptArea(float y, float dy) {
        // Example: with topMargin 0 and the menu open at height 200 (scrollY -200), the first test
        // is true for y < 200, the strip above the shifted content; when closed (scrollY 0) it
        // needs y < 0.
        return (y < topMargin - getScrollY())                       // 手指在上方边界以上
                || (y > getHeight() - topMargin && dy < 0);         // 手指在下方边界以下且向上滑动
    }

    /**
     * 判断视图或其触点下的子视图是否可以在Y轴方向滚动
     *
     * @param v      要判断是否可以滚动的视图
     * @param checkV 是否检查该视图本身
     * @param dy     要判断的Y轴偏移量
     * @param x      点击x坐标
     * @param y      點擊y坐标
     * @return 是否可以滚动
     */
    protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        // Children are checked from last to first. The point is converted into each child's
        // coordinates, including the parent's scroll, and the recursion tests the child itself
        // because checkV is true.
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // 倒序遍历让最后添加的先触发
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if ((x + scrollX >= child.getLeft() && x + scrollX < child.getRight())
                        && (y + scrollY >= child.getTop() && y + scrollY < child.getBottom())
                        && canScroll(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        // The sign is flipped: a downward finger move (dy > 0) asks whether the view can scroll
        // toward its top.
        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }

    /**
     * 滚动视图
     *
     * @param y 手指的Y坐标值
     * @return 滚动位置是否改变
     */
    private boolean performDrag(float y) {
        boolean navigationViewChanged = false;

        // A downward finger move gives a negative delta, lowering scrollY toward -menu height, the
        // open position.
        float deltaMotionY = lastMotionY - y;
        lastMotionY = y;
        float oldScrollY = getScrollY();
        float newScrollY = oldScrollY + deltaMotionY;
        final float topBound = 0 - viewBehind.getTopMenuHeight();//获得最小滚动边界
        final float bottomBound = 0;//获得最大滚动边界

        // scrollY is kept within [-menu height, 0], so a drag cannot go past fully open or fully
        // closed.
        if (newScrollY < topBound) {
            newScrollY = topBound;
        } else if (newScrollY > bottomBound) {
            newScrollY = bottomBound;
        }
        // The fraction dropped by the int cast in scrollTo is added to lastMotionY, so the next
        // delta makes up for it; for -50.6 the view goes to -50 and lastMotionY drops by 0.6.
        lastMotionY += newScrollY - (int) newScrollY;

        if (newScrollY != oldScrollY) {
            navigationViewChanged = true;
        }

        scrollTo(getScrollX(), (int) newScrollY);
        if (navigationViewChanged) {
            // The behind view is scrolled to scrollY + menu height: with height 200, scrollY -50
            // gives 150, fully open gives 0 and closed gives 200.
            int viewBehindOffsetPixels = (int) (newScrollY + viewBehind.getTopMenuHeight());
            viewBehind.scrollTo(0, viewBehindOffsetPixels);
        }

        return navigationViewChanged;
    }

    public int getTopMenuHeight() {
        return viewBehind.getTopMenuHeight();
    }

    /**
     * 按当前菜单状态回到对应位置
     */
    private void settleToCurrentState() {
        if (isTopMenuOpen)
            smoothScrollTo(0 - getTopMenuHeight());
        else
            smoothScrollTo(0);
    }

    /**
     * 根据速度和位移判断手指抬起后是否打开菜单
     *
     * @param velocity 速度
     * @param distance 位移
     */
    private boolean shouldOpenOnFling(int velocity, int distance) {
        // A fling opens the menu only if the movement and the velocity both point down; any upward
        // or mixed combination closes it. Without a fling, the menu opens when more than half of
        // it is showing: with height 200 and scrollY -120, 120 > 100 opens it.
        if (Math.abs(distance) > minFlingDistance && Math.abs(velocity) > minimumVelocity) {
            if (velocity > 0 && distance > 0) {
                return true;
            } else if (velocity < 0 && distance < 0) {
                return false;
            } else {
                return false;
            }
        } else {
            if ((0 - getScrollY()) > getTopMenuHeight() / 2) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the sine of (in - 0.5) scaled by a fixed factor, which is 0 at in = 0.5 and negative
     * below it; animateScrollTo uses it to shape the distance behind its duration.
     */
    float distanceInfluence(float in) {
        final float f = in - 0.5f;
        return (float) Math.sin((float) (f * 0.4712389167638204));
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, both views are moved and another frame is posted. Once it
        // stops, completeScroll(true) snaps to the end and goes idle on the next frame, but only
        // if the state is STATE_SETTLING.
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();

                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                }
                int viewBehindYPixels = y + viewBehind.getTopMenuHeight();
                viewBehind.scrollTo(0, viewBehindYPixels);

                // 仍在滚动
                ViewCompat.postInvalidateOnAnimation(this);

                return;
            }
        }
        completeScroll(true);
    }

    /**
     * 平滑移动滑动视图到指定位置
     *
     * @param y 将要滚动到的位置指定
     */
    private void smoothScrollTo(int y) {
        animateScrollTo(y, 0, false);
    }

    private void smoothScrollTo(int y, boolean immediate) {
        animateScrollTo(y, 0, immediate);
    }

    private void animateScrollTo(int y, int velocity, boolean immediate) {
        // With no children there is nothing to move, so the state is left unchanged.
        if (getChildCount() == 0) {
            setScrollingCacheEnabled(false);
            return;
        }
        int oldY = getScrollY();
        int dy = y - oldY;
        // Already at the target: no animation runs and the state goes straight to idle.
        if (dy == 0) {
            setScrollState(STATE_IDLE);
            return;
        }

        setScrollingCacheEnabled(true);
        setScrollState(STATE_SETTLING);

        final int height = getClientHeight();
        final int halfHeight = height / 2;
        // Example: height 1000 and dy 200 give a ratio of 0.2 and a distance of about 430. A zero
        // height gives a ratio of 1, because the float division yields infinity.
        final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dy) / height);
        final float distance = halfHeight + halfHeight * distanceInfluence(distanceRatio);

        int duration = 0;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // At 2000 px/s the 430 above gives 4 × 215 = 860, capped to 600 ms; at 8000 px/s it
            // gives 216 ms. With no velocity the duration is 300 ms.
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            duration = 300;
        }
        duration = immediate ? 600 : Math.min(duration, 600);

        scroller.startScroll(getScrollX(), oldY, 0, dy, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * The measured height minus vertical padding; animateScrollTo uses it as the reference length
     * for the distance ratio.
     */
    private int getClientHeight() {
        return getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * Returns -1 when the pointer is not in the event and also marks the active pointer as
     * invalid, which callers test before reading coordinates.
     */
    private int findPointerIndexOrReset(MotionEvent event, int id) {
        int i = MotionEventCompat.findPointerIndex(event, id);
        if (i == -1) {
            activePointerId = INVALID_POINTER;
        }
        return i;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        // When the active finger lifts, whichever of the first two pointers did not lift takes
        // over, and the tracker is cleared so the switch does not show up as a burst of speed.
        final int pointerIndex = (ev.getAction() & ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null)
                velocityTracker.clear();
        }
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        // Changes only on a real toggle, and skips children that are GONE.
        if (scrollingCacheEnabled != enabled) {
            scrollingCacheEnabled = enabled;
            final int size = getChildCount();
            for (int i = 0; i < size; ++i) {
                final View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    child.setDrawingCacheEnabled(enabled);
                }
            }
        }
    }

    /**
     * 停止滚动后的处理
     *
     * @param postEvents 是否在下一动画帧再切回空闲状态
     */
    private void completeScroll(boolean postEvents) {
        // Acts only while settling. abortAnimation moves the scroller to its final position, and
        // the view jumps there. postEvents chooses between reporting idle on the next frame and
        // reporting it at once.
        boolean needPopulate = scrollState == STATE_SETTLING;
        if (needPopulate) {
            setScrollingCacheEnabled(false);
            scroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
        }
        if (needPopulate) {
            if (postEvents) {
                //在下一动画帧切回空闲状态
                ViewCompat.postOnAnimation(this, idleRunnable);
            } else {
                idleRunnable.run();
            }
        }
    }
    //endregion

    //region 有关Layout和Measure
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // content fills this view's bounds; its visible position comes from the scroll offset, not
        // from layout.
        content.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width);
        final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
        // A tenth of the measured height, capped at maxShadowWidth: with height 400 and a cap of
        // 32, the result is 32.
        shadowWidth = Math.min(getMeasuredHeight() / 10, maxShadowWidth);
        if (isTopMenuOpen) {
            // While the menu is open, the menu height is subtracted from the child height spec
            // before content is measured.
            final int newHeight = contentHeight - getTopMenuHeight();
            content.measure(contentWidth, newHeight);
        } else {
            content.measure(contentWidth, contentHeight);
        }
    }
    //endregion

    /**
     * 可监听菜单开闭和滚动事件的监听器
     */
    public interface OnTopMenuEventListener {
        void onMenuOpened();

        void onScrollStateChanged(int state);

        void onMenuClosed();
    }

}
