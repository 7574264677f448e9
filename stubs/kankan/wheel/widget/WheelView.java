// Stands in for the kankan android-wheel library (not served by Maven Central): the scrolling wheel picker.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical wheel showing visibleItems rows of its adapter, the current item in the middle. A
 * drag or fling turns it row by row; when it comes to rest the nearest row becomes current and
 * every changing listener is told (old, new). A cyclic wheel wraps past its ends.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SHADOW_COLOR = 0xFFFFFFFF;
    private static final int LINE_COLOR = 0x33000000;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private int itemHeight;
    /** Pixels the wheel is turned past currentItem; positive shows later items. */
    private int scrollingOffset;
    private boolean touching;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final FrameLayout itemsParent;
    private final List<View> recycled = new ArrayList<View>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private int lastScrollY;
    private final Paint linePaint = new Paint();
    private final Paint shadowPaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemHeight = 0;
            recycled.clear();
            setCurrentItem(currentItem, false);
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsParent = new FrameLayout(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                postInvalidateOnAnimation();
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemHeight = 0;
        recycled.clear();
        scrollingOffset = 0;
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index current. Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise.
     * With animated the wheel turns there; else it jumps.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem && scrollingOffset == 0) {
            return;
        }
        if (animated && itemHeight > 0 && getWindowToken() != null) {
            int distance = (index - currentItem) * itemHeight - scrollingOffset;
            if (cyclic) {
                int shorter = distance > 0 ? distance - count * itemHeight : distance + count * itemHeight;
                if (Math.abs(shorter) < Math.abs(distance)) {
                    distance = shorter;
                }
            }
            scroller.forceFinished(true);
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, distance, 300);
            postInvalidateOnAnimation();
        } else {
            scroller.forceFinished(true);
            scrollingOffset = 0;
            changeCurrent(index);
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrent(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** Turns the wheel by dy pixels, moving currentItem whenever a whole row has passed. */
    private void scrollBy(int dy) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += dy;
        int rows = scrollingOffset / itemHeight;
        int target = currentItem + rows;
        if (cyclic) {
            target = ((target % count) + count) % count;
            scrollingOffset -= rows * itemHeight;
        } else {
            if (target < 0) {
                target = 0;
                rows = -currentItem;
                scrollingOffset = Math.max(scrollingOffset - rows * itemHeight, -itemHeight / 2);
            } else if (target >= count) {
                target = count - 1;
                rows = target - currentItem;
                scrollingOffset = Math.min(scrollingOffset - rows * itemHeight, itemHeight / 2);
            } else {
                scrollingOffset -= rows * itemHeight;
            }
        }
        changeCurrent(target);
        invalidate();
    }

    /** Brings a partly turned wheel to rest on the nearest row. */
    private void justify() {
        if (scrollingOffset == 0 || itemHeight == 0) {
            return;
        }
        int distance = -scrollingOffset;
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            distance = scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
            int next = currentItem + (scrollingOffset > 0 ? 1 : -1);
            if (!cyclic && (next < 0 || next >= getItemsCount())) {
                distance = -scrollingOffset;
            }
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                scrollBy(delta);
            }
            boolean stuck = !cyclic && ((currentItem == 0 && scrollingOffset < 0)
                    || (currentItem == getItemsCount() - 1 && scrollingOffset > 0));
            if (stuck && scroller.getFinalY() != y && Math.abs(scrollingOffset) >= itemHeight / 2) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                postInvalidateOnAnimation();
                return;
            }
        }
        if (!touching && scroller.isFinished() && scrollingOffset != 0) {
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        touching = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
        boolean flung = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (!flung || scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    private View itemView(int index, int width) {
        View cached = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = viewAdapter.getItem(index, cached, itemsParent);
        if (view == null) {
            return null;
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private int measureItemHeight(int width) {
        if (itemHeight == 0 && getItemsCount() > 0) {
            View first = itemView(0, width);
            if (first != null) {
                itemHeight = first.getMeasuredHeight();
                recycled.add(first);
            }
            if (itemHeight <= 0) {
                itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (80 * getResources().getDisplayMetrics().density);
        }
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int height = measureItemHeight(contentWidth) * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (count == 0 || measureItemHeight(width) == 0) {
            return;
        }
        int centerTop = (getHeight() - itemHeight) / 2;
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = itemView(index, width);
            if (view == null) {
                continue;
            }
            int top = centerTop + i * itemHeight - scrollingOffset + (itemHeight - view.getHeight()) / 2;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
            recycled.add(view);
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
        int shadow = Math.max(itemHeight, centerTop);
        shadowPaint.setShader(new LinearGradient(0, 0, 0, shadow, SHADOW_COLOR, SHADOW_COLOR & 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), shadow, shadowPaint);
        shadowPaint.setShader(new LinearGradient(0, getHeight(), 0, getHeight() - shadow, SHADOW_COLOR, SHADOW_COLOR & 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, getHeight() - shadow, getWidth(), getHeight(), shadowPaint);
        while (recycled.size() > visibleItems + 3) {
            recycled.remove(0);
        }
    }
}
