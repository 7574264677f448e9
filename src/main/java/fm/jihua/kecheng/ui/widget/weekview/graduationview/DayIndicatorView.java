/*
 * A horizontally scrolling row of day headers backed by DayIndicatorAdapter, nested as this view,
 * then a FrameLayout, then a ConstantLengthLinearListView. bind passes params and the week number
 * to the adapter and pads the list by params' left offset. setHighlighted draws a foreground over
 * the frame. DayItemClickListener turns a clicked position back into a Day and reports it to the
 * listener set by setListener. The view never consumes touch events itself.
 */
package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import fm.jihua.kecheng.ui.widget.linearlistview.ConstantLengthLinearListView;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.consts.DaysUtils;

public class DayIndicatorView extends HorizontalScrollView {
    private FrameLayout frame;
    private LinearListView listView;
    private DayIndicatorAdapter adapter;
    /**
     * Package-visible so DayItemClickListener can read it; while null, clicks are ignored.
     */
    DayIndicatorAdapter.DayClickListener listener;

    public DayIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DayIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DayIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Shared by all three constructors, so the adapter, list and frame exist before any bind call.
     */
    private void initView(Context context) {
        setBackgroundColor(Color.WHITE);

        adapter = new DayIndicatorAdapter();
        listView = new ConstantLengthLinearListView(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        listView.setAdapter(adapter);

        frame = new FrameLayout(context);
        frame.addView(listView);
        addView(frame);

        listView.setOnItemClickListener(new DayItemClickListener(this));
        // Adds 1 dp of bottom padding inside the frame, below the list.
        frame.setPadding(0, 0, 0, ImageHlp.dipToPx(getContext(), 1.0));
    }

    public void bind(WeekViewParams params,int weekNum) {
        adapter.update(params,weekNum);
        // Shifts all cells right by params.getLeftOffset(). bind needs a non-null params here,
        // because getLeftOffset is called on it.
        listView.setPadding(params.getLeftOffset(), 0, 0, 0);
    }

    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            Drawable highlightedDrawable = getResources()
                    .getDrawable(2130837710);
            frame.setForeground(highlightedDrawable);
        } else {
            frame.setForeground(null);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        return false; // 不截断触摸事件
    }

    public void setListener(DayIndicatorAdapter.DayClickListener listener) {
        this.listener = listener;
    }

    static class DayItemClickListener implements LinearListView.OnItemClickListener {
        final DayIndicatorView indicatorView;

        DayItemClickListener(DayIndicatorView indicatorView) {
            this.indicatorView = indicatorView;
        }

        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // Clicks are dropped while the view is disabled or has no listener. The position is
            // converted with the same isMondayFirst flag the adapter used to draw the cell, so the
            // reported Day matches the label.
            if ((this.indicatorView.listener != null) && (this.indicatorView.isEnabled())) {
                Day day = DaysUtils.getDay(position, ((DayIndicatorAdapter) parent.getAdapter()).getParams().isMondayFirst());
                this.indicatorView.listener.onDayClick(day);
            }
        }
    }
}
