/*
 * Scrolls one content view downward to uncover a top menu held by a paired
 * VerticalSlidingViewBehind, which is moved in step so that its offset is always this view's
 * scroll Y plus the menu height. Touches reach onInterceptTouchEvent first, which decides whether
 * a move starts a drag. onTouchEvent then follows the finger through performDrag and, on release,
 * picks open or closed with shouldOpenOnFling. Settling runs on a Scroller that computeScroll
 * advances each frame. setContent and setCustomViewBehind must be called before measuring,
 * dragging, opening or closing, since those paths read both fields without null checks. Scroll
 * state 0 (idle), 1 (dragging) or 2 (settling) is reported to the listener.
 */
package fm.jihua.kecheng.ui.widget.weekview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The view above which slides up and down and contains the main content.
 * 
 */
public class VerticalSlidingViewAbove extends ViewGroup {

	private View content;
	private VerticalSlidingViewBehind behindView;
	/**
	 * Set in onMeasure to the smaller of a tenth of the measured height and maxDragOffset; at
	 * density 2 and 400 px tall that is min(40, 32) = 32.
	 */
	private int dragMargin;
	private int maxDragOffset;

	private int touchSlop;

	/**
	 * Initial positions are taken at ACTION_DOWN; the last positions move with the drag, and
	 * performDrag measures each step from lastMotionY.
	 */
	private float initialMotionX;
	private float lastMotionX;
	private float initialMotionY;
	private float lastMotionY;

	/**
	 * Fling bounds come from ViewConfiguration in pixels per second; the maximum caps
	 * computeCurrentVelocity, and the minimum is the speed threshold in shouldOpenOnFling.
	 */
	private int minimumVelocity;
	private int maximumVelocity;
	private int flingDistance;
	/**
	 * Within closeEnoughDistance of its end, a settling scroll is finished rather than caught by a
	 * new touch; edgeSlop is 0 px, so isInEdgeZone depends only on the scroll offset.
	 */
	private int closeEnoughDistance;
	private int edgeSlop;

	private boolean menuEnabled = true;

	private boolean isMenuOpen;
	/**
	 * Once set, isUnableToDrag makes the intercept pass on every later event of the gesture; it is
	 * cleared at DOWN, UP and CANCEL.
	 */
	private boolean isUnableToDrag;
	private boolean isBeingDragged;
	private boolean scrollingCacheEnabled;
	/**
	 * Quintic ease-out, (t - 1)^5 + 1; at t = 0.5 this gives 0.96875, so most of the travel
	 * happens early.
	 */
	private static final Interpolator scrollInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0F;
			return t * t * t * t * t + 1.0F;
		}
	};

	/**
	 * The tracker is obtained lazily and recycled when a gesture ends, so it may be null between
	 * gestures.
	 */
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	/**
	 * -1 means no pointer is being tracked; the UP handling relies on this to keep the current
	 * open state.
	 */
	private int activePointerId = -1;
	private int scrollState = 0;
	private VerticalSlidingViewAbove.OnTopMenuEventListener topMenuEventListener;

	/**
	 * Posted by completeScroll(true) so that the return to idle happens on the next animation
	 * frame rather than inside computeScroll.
	 */
	private final Runnable finishScrollRunnable = new Runnable() {
		@Override
		public void run() {
			setScrollState(0);
		}
	};

	public VerticalSlidingViewAbove(Context context) {
		super(context);
		initViewAbove();
	}

	public void setContent(View view) {
		if (content != null)
			removeView(content);
		content = view;
		addView(content);
	}

	public void setCustomViewBehind(VerticalSlidingViewBehind cvb) {
		behindView = cvb;
	}

	/**
	 * Sets whether or not the menu (if it exists) can be opened when the user drags his/her finger.
	 * 
	 * @param enabled True if you want to allow the menu to open, false otherwise.
	 */
	public void setMenuEnable(boolean enabled) {
		menuEnabled = enabled;
	}

	/**
	 * At density 2 this gives flingDistance 50 px, closeEnoughDistance 4 px and maxDragOffset 32
	 * px; touchSlop uses the paging slop, not the ordinary one.
	 */
	private void initViewAbove() {
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();

		float density = getResources().getDisplayMetrics().density;
		flingDistance = (int) (25 * density);
		edgeSlop = (int) (0 * density);
		closeEnoughDistance = (int) (2 * density);
		maxDragOffset = (int) (16 * density);
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
		scroller = new Scroller(getContext(), scrollInterpolator);
	}

	/**
	 * The listener hears only real changes, so repeated requests for the same state are silent.
	 */
	final void setScrollState(int newState) {
		if (scrollState == newState)
			return;

		scrollState = newState;
		if (topMenuEventListener != null)
			topMenuEventListener.onScrollStateChanged(newState);
	}

	/**
	 * @return Whether or not the menu is open
	 */
	public boolean isMenuOpen() {
		return isMenuOpen;
	}

	/**
	 * This closes the menu if it is open.
	 */
	public void closeMenu(boolean callListeners, boolean animate) {
		if (isMenuOpen) {
			smoothScrollTo(0, animate);
			notifyMenuClosed();
		}
	}

	/**
	 * This opens the menu if it is currently closed and the menu is enabled.
	 */
	public void openMenu(boolean animate) {
		// Scrolls to minus the menu height over 300 ms and reports open immediately; it does
		// nothing while the menu is disabled.
		if (!isMenuOpen && menuEnabled) {
			smoothScrollTo(0 - getTopMenuHeight());
			notifyMenuOpened();
		}
	}

	private void notifyMenuOpened() {
		// Enabling the behind view's children happens on every call, but the listener fires only
		// when the menu goes from closed to open.
		behindView.setChildEnable(true);
		if (!isMenuOpen) {
			isMenuOpen = true;
			if (topMenuEventListener != null)
				topMenuEventListener.onMenuOpened();
		}
	}

	private void notifyMenuClosed() {
		behindView.setChildEnable(false);
		if (isMenuOpen) {
			isMenuOpen = false;
			if (topMenuEventListener != null)
				topMenuEventListener.onMenuClosed();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// A DOWN that arrives with edge flags set is not taken, and with the menu disabled no
		// event is consumed.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0)
			return false;

		if (!this.menuEnabled)
			return false;

		boolean needsInvalidate = false;

		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();

		velocityTracker.addMovement(ev);

		switch (ev.getAction() & MotionEventCompat.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastMotionX = initialMotionX = ev.getX();
			lastMotionY = initialMotionY = ev.getY();
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			break;

		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged) {
				float x = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
				float dx = Math.abs(x - lastMotionX);
				float y = MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
				float dy = Math.abs(y - lastMotionY);
				// A drag starts only when vertical travel exceeds the slop and is larger than the
				// horizontal travel.
				if (dy > touchSlop && dy > dx) {
					isBeingDragged = true;
					requestParentDisallowIntercept(true);
					// Moving the start point by one slop means the first step moves only past the
					// slop: with initial 100, slop 16 and y 130, lastMotionY becomes 116, so the
					// first drag moves 14 px.
					lastMotionY = y - initialMotionY > 0 ? initialMotionY + touchSlop : initialMotionY - touchSlop;
					lastMotionX = x;
					setScrollState(1);
					setDrawingCacheEnabled(true);
				}
			}
			if (isBeingDragged) {
				needsInvalidate |= performDrag(MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev, activePointerId)));
			}
			break;

		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in pixels per second, capped at maximumVelocity.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
				final int pointerIndex = getPointerIndex(ev, activePointerId);
				boolean currentMenuOpen = isMenuOpen;
				// If the active pointer is missing from the event, getPointerIndex clears
				// activePointerId, so the test below keeps the menu in its current state instead
				// of judging a fling.
				final float y = pointerIndex == -1 ? initialMotionY : MotionEventCompat.getY(ev, pointerIndex);
				final int totalDelta = (int) (y - initialMotionY);
				boolean open = activePointerId == -1 ? currentMenuOpen : shouldOpenOnFling(initialVelocity,
						totalDelta);
				if (open) {
					smoothScrollTo(0 - getTopMenuHeight(), initialVelocity, false);
					notifyMenuOpened();
				} else {
					smoothScrollTo(0, initialVelocity, false);
					notifyMenuClosed();
				}

				activePointerId = -1;
				resetTouch();
			}

			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag snaps back to whichever state isMenuOpen already holds.
			if (isBeingDragged) {
				activePointerId = -1;
				resetTouch();
				settleMenu();
			}
			break;

		case MotionEventCompat.ACTION_POINTER_DOWN: {
			// The new pointer becomes the active one, and the last positions reset so that the
			// next move is measured from it.
			final int indexx = MotionEventCompat.getActionIndex(ev);
			final float x = MotionEventCompat.getX(ev, indexx);
			lastMotionX = x;
			lastMotionY = MotionEventCompat.getY(ev, indexx);
			activePointerId = MotionEventCompat.getPointerId(ev, indexx);
			break;
		}

		case MotionEventCompat.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			// Re-read after onSecondaryPointerUp, so a handover to the remaining pointer does not
			// cause a jump.
			lastMotionY = MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
			break;
		}
		if (needsInvalidate) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
		return isBeingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!this.menuEnabled)
			return false;

		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		// End of gesture: clear all per-gesture state and never intercept.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			isUnableToDrag = false;
			activePointerId = -1;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			return false;
		}

		// Once a gesture has been decided, later events skip the checks below.
		if (action != MotionEvent.ACTION_DOWN) {
			if (isBeingDragged)
				return true;
			else if (isUnableToDrag)
				return false;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			final int activePointerId = this.activePointerId;
			if (activePointerId == -1)
				break;

			final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
			final float x = MotionEventCompat.getX(ev, pointerIndex);
			final float dx = Math.abs(x - lastMotionX);
			final float y = MotionEventCompat.getY(ev, pointerIndex);
			final float dy = y - lastMotionY;
			final float absDy = Math.abs(dy);
			// If a descendant under the finger can scroll in this direction, it keeps the gesture
			// and the drag is ruled out for the rest of it.
			if (dy != 0 && !isInEdgeZone(lastMotionY, dy) && canScroll(this, false, (int) dy, (int) x, (int) y)) {
				lastMotionX = x;
				lastMotionY = y;
				isUnableToDrag = true;
				return false;
			}
			// Intercepts an upward move past the slop whose vertical travel exceeds half the
			// horizontal travel, or any move in the edge zone; horizontal travel past the slop
			// rules the drag out instead.
			if ((dy < 0 && absDy > touchSlop && (0.5f * dx < absDy)) || isInEdgeZone(lastMotionY, dy)) {
				isBeingDragged = true;
				requestParentDisallowIntercept(true);
				setScrollState(1);
				lastMotionY = dy > 0 ? initialMotionY + touchSlop : initialMotionY - touchSlop;
				lastMotionX = x;
				setScrollingCacheEnabled(true);
			} else if (dx > touchSlop) {
				isUnableToDrag = true;
			}
			if (isBeingDragged) {
				if (performDrag(y)) {
					ViewCompat.postInvalidateOnAnimation(this);
				}
			}
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			lastMotionX = initialMotionX = ev.getX();
			lastMotionY = initialMotionY = ev.getY();
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			isUnableToDrag = false;

			scroller.computeScrollOffset();
			// A touch during a settle still more than closeEnoughDistance from its target catches
			// the animation and goes straight to dragging; otherwise the scroll jumps to its end
			// and a new gesture starts.
			if (scrollState == 2 && Math.abs(scroller.getFinalY() - scroller.getCurrY()) > closeEnoughDistance) {
				scroller.abortAnimation();
				isBeingDragged = true;
				requestParentDisallowIntercept(true);
				setScrollState(1);
			} else {
				completeScroll(false);
				isBeingDragged = false;
			}

			break;
		}

		case MotionEventCompat.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		}

		// Every intercepted event is fed to the tracker, so the release velocity includes moves
		// made before the drag was taken over.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);

		return isBeingDragged;
	}

	private void requestParentDisallowIntercept(boolean disallowIntercept) {
		ViewParent parent = getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/**
	 * requestLayout lets onMeasure resize the content for the new isMenuOpen value.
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
	 * With the menu open at scroll Y -200, a touch above y = 200 (over the uncovered menu) counts
	 * as the edge; with the menu closed, the first test never holds.
	 */
	private boolean isInEdgeZone(float pos, float dy) {
		return (pos < edgeSlop - getScrollY()) || ((pos > getHeight() - edgeSlop) && dy < 0);
	}

	/**
	 * Children are checked topmost first, with coordinates mapped into each child's space
	 * including its scroll; checkV false at the root keeps this view itself out of the test. The
	 * dx parameter carries the vertical delta, and a positive value (finger moving down) asks
	 * whether the child can scroll toward its top.
	 */
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) v;
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();

			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		return checkV && ViewCompat.canScrollVertically(v, -dx);
	}

	/**
	 * Moving the finger down makes dd negative, which lowers scroll Y toward minus the menu height
	 * and opens the menu; the result is clamped to the range from minus the menu height to 0.
	 */
	private boolean performDrag(float y) {
		float dd = lastMotionY - y;
		lastMotionY = y;
		float oldScrollY = getScrollY();
		float scrollYDelta = dd + oldScrollY;
		final int topHeight = behindView.getTopMenuHeight();
		float topBound = 0 - topHeight;
		float topAbsoluteBound = topBound;
		float endScrollY = scrollYDelta;

		// keep the scroll between the fully opened menu and the closed position
		if (scrollYDelta < topAbsoluteBound) {
			endScrollY = topAbsoluteBound;
		} else if (scrollYDelta > 0) {
			endScrollY = 0;
		}

		// Carries the fractional part lost when the scroll is truncated to int into lastMotionY,
		// so slow drags do not drift.
		lastMotionY += (endScrollY - (int) endScrollY);
		final boolean toRun = endScrollY != oldScrollY;
		this.scrollTo(getScrollX(), (int) endScrollY);

		if (toRun) {
			// The behind view's offset is scroll Y plus the menu height: with a 200 px menu and
			// scroll -50, it is scrolled to 150, reaching 0 when fully open.
			int offsetY = (int) (endScrollY + behindView.getTopMenuHeight());
			behindView.scrollTo(0, offsetY);
		}

		return toRun;
	}

	public int getTopMenuHeight() {
		return behindView.getTopMenuHeight();
	}

	private void settleMenu() {
		if (isMenuOpen)
			smoothScrollTo(0 - getTopMenuHeight());
		else
			smoothScrollTo(0);
	}

	private boolean shouldOpenOnFling(int velocity, int totalDelta) {
		// A fling needs both more than flingDistance of travel and more than the minimum speed,
		// and it opens only if both point downward; a fast upward fling closes.
		if (Math.abs(totalDelta) > flingDistance && Math.abs(velocity) > minimumVelocity) {
			if (velocity > 0 && totalDelta > 0) {
				return true;
			} else {
				return false;
			}
		}

		// Without a fling, the menu opens if more than half of it is uncovered: with a 200 px
		// menu, scroll -101 opens and -100 closes.
		int offsetY = 0 - getScrollY();
		if (offsetY <= getTopMenuHeight() / 2)
			return false;
		else
			return true;
	}

	/**
	 * Maps a ratio from 0 to 1 to a sine running from about -0.233 to 0.233, which is 0 at 0.5.
	 */
	float distanceInfluenceForSnap(float f) {
		return FloatMath.sin((float) ((f - 0.5f) * 0.4712389167638204));
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame moves both views and asks for another frame; once it
		// stops, completeScroll posts the return to idle.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();

			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}

			int offsetY = y + behindView.getTopMenuHeight();
			behindView.scrollTo(0, offsetY);
			ViewCompat.postInvalidateOnAnimation(this);
			return;
		}

		completeScroll(true);
	}

	private void smoothScrollTo(int y) {
		smoothScrollTo(y, false);
	}

	private void smoothScrollTo(int y, boolean immediate) {
		smoothScrollTo(y, 0, immediate);
	}

	private void smoothScrollTo(int y, int velocity, boolean immediate) {
		// With no children there is nothing to move; a zero distance only returns the state to
		// idle.
		if (getChildCount() == 0) {
			setScrollingCacheEnabled(false);
			return;
		}
		int oldY = getScrollY();
		int dy = y - oldY;
		if (dy == 0) {
			setScrollState(0);
			return;
		}

		setScrollingCacheEnabled(true);
		setScrollState(2);

		final int clientHeight = getClientHeight();
		final int halfHeight = clientHeight / 2;
		final float distanceRatio = Math.min(1.0F, 1.0F * Math.abs(dy) / clientHeight);
		// With a client height of 800 and dy 200: the ratio is 0.25, the influence is about
		// -0.117, and the distance is about 353. At velocity 2000 this gives about 706 ms, which
		// is then capped at 600. Without velocity the duration is 300 ms.
		final float distance = halfHeight + halfHeight * distanceInfluenceForSnap(distanceRatio);

		int duration = 0;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
		} else {
			duration = 300;
		}
		if (!immediate) {
			duration = Math.min(duration, 600);
		} else {
			duration = 600;
		}

		scroller.startScroll(getScrollX(), oldY, 0, dy, duration);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	private int getClientHeight() {
		return getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
	}

	/**
	 * Clearing activePointerId when the pointer is absent is what the UP branch of onTouchEvent
	 * checks.
	 */
	private int getPointerIndex(MotionEvent ev, int id) {
		int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
		if (activePointerIndex == -1)
			activePointerId = -1;
		return activePointerIndex;
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEventCompat.ACTION_POINTER_INDEX_MASK) >> MotionEventCompat.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// When the active pointer lifts, the one at index 0 or 1 takes over, and the tracker
			// is cleared so that the two pointers' speeds are not mixed.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastMotionY = ev.getY(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	private void setScrollingCacheEnabled(boolean enabled) {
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
	 * Acts only while settling: abortAnimation moves the scroller to its final position, and the
	 * view jumps there.
	 */
	private void completeScroll(boolean postEvents) {
		boolean needPopulate = scrollState == 2;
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
				ViewCompat.postOnAnimation(this, finishScrollRunnable);
			} else {
				finishScrollRunnable.run();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The content always fills this view; the scroll offset, not the layout, is what moves it
		// down.
		content.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width);
		int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
		dragMargin = Math.min(getMeasuredHeight() / 10, maxDragOffset);
		// While the menu is open, the content is measured shorter by the menu height, so its
		// bottom stays visible when scrolled down by that amount.
		if (isMenuOpen) {
			contentHeight = contentHeight - getTopMenuHeight();
		}
		content.measure(contentWidth, contentHeight);
	}

	/**
	 * Sets the listener for top menu events.
	 * 
	 * @param listener the listener
	 */
	public void setTopMenuEventListener(VerticalSlidingViewAbove.OnTopMenuEventListener listener) {
		topMenuEventListener = listener;
	}

	/**
	 * onMenuOpened and onMenuClosed fire only on real transitions, never twice in a row.
	 */
	public static interface OnTopMenuEventListener {
		/**
		 * This method is called when the menu opens
		 */
		void onMenuOpened();

		/**
		 * This method is called when the menu closes
		 */
		void onMenuClosed();

		/**
		 * This method is called when the scroll state of this above view changes. One of 0 (idle), 1 (dragging) or
		 * 2 (settling).
		 * 
		 * @param scrollState The new scroll state
		 */
		void onScrollStateChanged(int scrollState);

	}

}
