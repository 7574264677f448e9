/*
 * Draws one week of the timetable: grid lines painted in onDraw, course block views handled by a
 * CourseBlockViewManager, and a horizontal time line across today's column. setParams must come
 * before measuring, drawing or touch handling, since all three use the params or the gesture
 * detector it creates. setData clears the children and hands new blocks to the manager, and
 * refresh lays them out in this view and re-attaches the time line. Taps and long presses are
 * turned into grid cells: an empty cell goes to the OnEmptyBlockClickListener, and a cell with
 * courses is posted as a CourseClickEvent on EventBus.
 */
package fm.jihua.kecheng.ui.table.excelpanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.eventbus.CourseClickEvent;
import fm.jihua.kecheng.ui.table.CourseBlockViewManager;
import fm.jihua.kecheng.ui.table.WeekViewParams;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.DaysUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeekView extends FrameLayout {
    /**
     * Marks the time line child so setTimeLinePosition can tell whether it is already the top-most
     * child.
     */
    public final static String TIMELINE_TAG = "WEEK_TIMELINE";

    private final CourseBlockViewManager blockViewManager = new CourseBlockViewManager();
    private ImageView timeLineView;
    private WeekViewParams params;
    private GestureDetector gestureDetector;
    /**
     * When null, taps and long presses are ignored entirely, including taps on courses.
     */
    private OnEmptyBlockClickListener emptyBlockClickListener;

    public interface OnEmptyBlockClickListener {
        /**
         * 点击空地接口
         *
         * @param cellPoint 坐标点
         */
        void onEmptyPointClick(Point cellPoint);

        /**
         * 长按空地接口
         *
         * @param day  长按点所在的天
         * @param slot 长按点所在的节次
         */
        void onEmptyBlockLongPress(Day day, int slot);
    }


    public WeekView(@NonNull Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the grid lines would never be painted.
        setWillNotDraw(false);

        timeLineView = new ImageView(getContext());
        timeLineView.setTag(TIMELINE_TAG);
        timeLineView.setBackgroundResource(R.drawable.time_line);
        // Created once and reused; it becomes a child only through setTimeLinePosition.
        timeLineView.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            // we know our optimal height, use it
            int heightSize = params.getContentHeight();
            // Both dimensions come from params; in this branch the size carried in the measure
            // specs is not consulted.
            setMeasuredDimension(params.getContentWidth(), heightSize);
        } else {
            // our height could be anything, use minimum dimensions
            int desiredWidth = getSuggestedMinimumWidth();
            int desiredHeight = getSuggestedMinimumHeight();
            setMeasuredDimension(getDefaultSize(desiredWidth, widthMeasureSpec),
                    getDefaultSize(desiredHeight, heightMeasureSpec));
        }
    }

    public void setParams(WeekViewParams params) {
        this.params = params;
        // The gesture detector is made here, so onTouchEvent depends on setParams having been
        // called first.
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    public void refresh() {
        // The manager positions the block views inside this view. The time line is then restored,
        // which also puts it back on top of the blocks.
        blockViewManager.relayoutBlocks(this);
        restoreTimeLinePosition();
    }

    /**
     * Add course blocks to week view.
     *
     * @param courseBlocks blocks to show
     */
    public void setData(List<CourseBlock> courseBlocks) {
        // removeAllViews also detaches the time line, but its VISIBLE state is kept, so the next
        // refresh re-adds it at its old position.
        removeAllViews();
        blockViewManager.initBlocks(getContext(), courseBlocks, params);
    }

    public void setTimeSlot(int timeslot) {
        // Only the row count in params changes; this call itself neither lays out nor redraws
        // anything.
        params.setRowCount(timeslot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw before the first layout gives this view a height.
        if (getHeight() == 0) {
            return;
        }
        AppLogger.logVerbose("Weekview Ondraw");
        LinePainter.getInstance().drawLines(canvas, params);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view, so the detector can recognise taps and long presses.
        return true;
    }

    /**
     * 添加点击空地回调
     */
    public void setOnEmptyBlockClickListener(OnEmptyBlockClickListener l) {
        this.emptyBlockClickListener = l;
    }

    private void restoreTimeLinePosition() {
        // A hidden line stays hidden; refresh does not bring it back.
        if (timeLineView.getVisibility() != View.VISIBLE) {
            return;
        }
        int topMargin = ((FrameLayout.LayoutParams) timeLineView.getLayoutParams()).topMargin;
        // setTimeLinePosition stored topMargin as position minus PADDING_MEDIUM / 2, so adding the
        // same half back recovers the original position exactly. Width and left offset are then
        // recomputed from the current params.
        int newPosition = topMargin + WeekViewParams.PADDING_MEDIUM / 2;
        setTimeLinePosition(newPosition);
    }

    public void hideTimeLine() {
        timeLineView.setVisibility(View.GONE);
        // Hiding the line also disables the block manager; setTimeLinePosition enables it again.
        blockViewManager.setEnabled(false);
    }

    public void setTimeLinePosition(int position) {
        blockViewManager.setEnabled(true);
        int shadowOffset = getResources().getDimensionPixelOffset(R.dimen.course_block_shadow);
        // The line spans one day column. It uses the last-day width when today is the selected day
        // and the regular day width otherwise.
        int timeLineWidth = DaysUtils.getToday() == params.getSelectedDay()
                ? params.getLastDayWidth() : params.getDayWidth();
        // Trimmed by one shadow offset on each side. Together with the shadow offset added to
        // leftMargin, this keeps the line inside the column's shadow edges.
        timeLineWidth -= shadowOffset * 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(timeLineWidth, WeekViewParams.PADDING_MEDIUM);
        // PADDING_MEDIUM is both the line's height and twice the amount it is shifted up by, so
        // its middle lies on position.
        layoutParams.topMargin = position - WeekViewParams.PADDING_MEDIUM / 2;
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.leftMargin = params.getDayOffset(DaysUtils.getToday()) + shadowOffset;
        timeLineView.setLayoutParams(layoutParams);
        timeLineView.setVisibility(View.VISIBLE);

        // 确保时间轴始终处于顶层
        if (getChildCount() > 0) {
            View lastChild = getChildAt(getChildCount() - 1);
            // Re-adding moves the line to the end of the child list, so it draws last and above
            // every block. removeView does nothing when the line is not attached, as after
            // setData.
            if (lastChild.getTag() == null || !lastChild.getTag().equals(TIMELINE_TAG)) {
                removeView(timeLineView);
                addView(timeLineView);
            }
        } else {
            addView(timeLineView);
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (emptyBlockClickListener != null) {
                // Coordinates are truncated to whole pixels before the cell lookup.
                processTap((int) e.getX(), (int) e.getY());
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (emptyBlockClickListener != null) {
                // Stops parents such as a scrolling container from taking over the rest of this
                // gesture once the long press fires.
                WeekView.this.requestDisallowInterceptTouchEvent(true);
                Point weekPoint = params.getCellAtToday(new Point((int) e.getX(), (int) e.getY()));
                // The cell's x is read as the day index, mapped according to whether the week
                // starts on Sunday, and its y is passed on as the slot.
                Day day = DaysUtils.getDayByIndex(weekPoint.x, params.isFirstDayIsSunday());
                emptyBlockClickListener.onEmptyBlockLongPress(day, weekPoint.y);
            }
        }

        private void processTap(int x, int y) {
            Point weekPoint = params.getCellAtToday(new Point(x, y));
            Day day = DaysUtils.getDayByIndex(weekPoint.x, params.isFirstDayIsSunday());
            // Finds every block on that day that overlaps the tapped cell's rectangle; an empty
            // result means the tap hit free space.
            ArrayList<CourseBlock> blocks = blockViewManager.collectOverlapping(day, params.getCellRectToday(weekPoint));
            if (blocks.size() == 0) {
                emptyBlockClickListener.onEmptyPointClick(weekPoint);
            } else {
                // Course taps are broadcast instead of being sent to the listener, so any
                // subscriber receives all blocks under the tap.
                EventBus.getDefault().post(new CourseClickEvent(blocks));
            }
        }
    }
}
