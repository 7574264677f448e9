package fm.jihua.kecheng.ui.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the items (their toString()) roll vertically and the one in the middle band is
 * the selected one. Drag or fling to turn it; it always comes to rest on an item and then tells
 * the listener. The wheel loops (the last item is followed by the first).
 * setInitPosition/setCurrentPosition move it without telling the listener.
 */
public class LoopView extends View {
    private static final int VISIBLE_COUNT = 7;
    private static final int COLOR_CENTER = 0xFF333333;
    private static final int COLOR_OUTER = 0xFFAFAFAF;
    private static final int COLOR_DIVIDER = 0xFFD5D5D5;

    private final List<Object> items = new ArrayList<>();
    private OnItemSelectedListener listener;

    private Paint centerPaint;
    private Paint outerPaint;
    private Paint dividerPaint;
    private float textSize;
    private float itemHeight;
    private float lineSpacing = 2.0f;

    /** Scroll distance in px: item i is centred when offset == i * itemHeight. */
    private float offset;
    private int initPosition;
    private boolean positioned;

    private GestureDetector gestureDetector;
    private OverScroller scroller;
    private boolean scrolling;
    private int lastNotified = -1;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(COLOR_CENTER);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(COLOR_OUTER);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(COLOR_DIVIDER);
        applyTextSize();
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                scrolling = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollByOffset(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(-velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap above or below the middle turns the wheel to the item tapped.
                float dy = e.getY() - getHeight() / 2f;
                int steps = Math.round(dy / itemHeight);
                if (steps != 0) {
                    smoothScrollTo(Math.round(offset / itemHeight + steps) * itemHeight);
                }
                return true;
            }
        });
    }

    private void applyTextSize() {
        centerPaint.setTextSize(textSize * 1.1f);
        outerPaint.setTextSize(textSize);
        Rect bounds = new Rect();
        centerPaint.getTextBounds("星期", 0, 2, bounds);
        itemHeight = bounds.height() * lineSpacing + 1;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List items) {
        int previous = getSelectedItem();
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if (positioned) {
            // Keeps the selection inside the new list.
            setCurrentPosition(Math.min(previous, Math.max(0, this.items.size() - 1)));
        } else {
            setOffsetToIndex(initPosition);
        }
        invalidate();
    }

    /** The position shown first; an index outside the list is ignored. */
    public void setInitPosition(int initPosition) {
        if (initPosition < 0 || (!items.isEmpty() && initPosition >= items.size())) {
            return;
        }
        this.initPosition = initPosition;
        setOffsetToIndex(initPosition);
    }

    /** Moves straight to the position, without telling the listener. */
    public void setCurrentPosition(int position) {
        if (items.isEmpty() || position < 0 || position >= items.size()) {
            return;
        }
        scroller.forceFinished(true);
        scrolling = false;
        setOffsetToIndex(position);
    }

    private void setOffsetToIndex(int index) {
        positioned = true;
        offset = index * itemHeight;
        lastNotified = index;
        invalidate();
    }

    public int getSelectedItem() {
        if (items.isEmpty()) {
            return 0;
        }
        return normalize(Math.round(offset / itemHeight));
    }

    private int normalize(int index) {
        int size = items.size();
        if (size == 0) {
            return 0;
        }
        index %= size;
        if (index < 0) {
            index += size;
        }
        return index;
    }

    private void scrollByOffset(float dy) {
        offset += dy;
        invalidate();
    }

    private void fling(float velocity) {
        if (items.isEmpty()) {
            return;
        }
        scroller.fling(0, (int) offset, 0, (int) velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        // The fling ends on an item boundary.
        int finalY = scroller.getFinalY();
        int snapped = (int) (Math.round(finalY / itemHeight) * itemHeight);
        scroller.setFinalY(snapped);
        scrolling = true;
        postInvalidateOnAnimation();
    }

    private void smoothScrollTo(float target) {
        scroller.forceFinished(true);
        scroller.startScroll(0, (int) offset, 0, (int) (target - (int) offset), 250);
        scrolling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scrolling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else {
            scrolling = false;
            offset = Math.round(offset / itemHeight) * itemHeight;
            invalidate();
            notifySelected();
        }
    }

    private void notifySelected() {
        int selected = getSelectedItem();
        if (listener != null && selected != lastNotified) {
            lastNotified = selected;
            listener.onItemSelected(selected);
        }
        lastNotified = selected;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !scrolling) {
            smoothScrollTo(Math.round(offset / itemHeight) * itemHeight);
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) (itemHeight * VISIBLE_COUNT) + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
        if (items.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        int centerIndex = (int) Math.floor(offset / itemHeight);
        float shift = offset - centerIndex * itemHeight;
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = centerIndex + i;
            float y = centerY + i * itemHeight - shift;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            String text = String.valueOf(items.get(normalize(index)));
            boolean inCenter = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = inCenter ? centerPaint : outerPaint;
            // Fades and shrinks toward the edges.
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
        }
        centerPaint.setAlpha(255);
        outerPaint.setAlpha(255);
    }
}
