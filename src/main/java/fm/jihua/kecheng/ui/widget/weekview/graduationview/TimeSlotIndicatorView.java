/*
 * A vertically scrolling column of lesson-slot labels with a movable current-time marker. initView
 * stacks a LinearListView and an ImageView marker in one FrameLayout. bind later attaches a new
 * TimeSlotIndicatorAdapter, top padding and separator settings, so the column has no rows until
 * bind is called. setTimeLinePosition moves and shows the marker, and hideTimeLine removes it.
 * Tapping a slot opens TimeModeActivity while timeSlotClickable is true, and the view never
 * consumes touches itself.
 */
package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fm.jihua.kecheng.rest.entities.weekstyle.CourseIndicatorConfig;
import fm.jihua.kecheng.ui.activity.setting.TimeModeActivity;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.ui.widget.weekview.WeekCanvasUtils;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;

public class TimeSlotIndicatorView extends ScrollView {
    private FrameLayout frame;
    private LinearListView listView;
    private ImageView timeLine;
    /**
     * Read by TimeSlotItemClickListener on each click; starts as true.
     */
    boolean timeSlotClickable=true;
    public TimeSlotIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public TimeSlotIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeSlotIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        listView = new LinearListView(context);
        listView.setOrientation(LinearLayout.VERTICAL);

        listView.setOnItemClickListener(new TimeSlotItemClickListener(this));
        frame=new FrameLayout(context);
        frame.addView(listView);
        //添加时间线
        timeLine = new ImageView(context);
        timeLine.setImageResource(2130838442);
        // INVISIBLE still takes part in layout, so the marker gets a measured height before the
        // first setTimeLinePosition.
        timeLine.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        ll.gravity= Gravity.LEFT;
        timeLine.setLayoutParams(ll);
        // Added after the list, so the FrameLayout draws it on top of the rows.
        frame.addView(timeLine);

        addView(frame);
    }

    public void hideTimeLine(){
        // GONE, unlike the initial INVISIBLE, removes the marker from layout; setTimeLinePosition
        // makes it visible again.
        timeLine.setVisibility(GONE);
    }

    public void setTimeLinePosition(int top){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timeLine.getLayoutParams();
        // Centers the marker on top: with top 300 and a 20 px tall image, topMargin is 290. Before
        // the image has been laid out, getHeight() is 0 and the margin equals top.
        layoutParams.topMargin=(int)(top-timeLine.getHeight()/2.0);
        timeLine .setLayoutParams(layoutParams);
        timeLine.setVisibility(VISIBLE);
    }

    public void bind(WeekViewParams params, CourseIndicatorConfig config, int topOffset) {
        // Each call builds a new adapter, so changes to config or params reach the rows only
        // through bind.
        listView.setAdapter(new TimeSlotIndicatorAdapter(config, params));
        listView.setPadding(0, topOffset, 0, 0);

        if (config.hasSeperatorLine()) {
            int color = WeekCanvasUtils.getInstance().parseColor(config.seperatorLineColor);

            // With separator lines, the list gets a divider in the parsed color; without them,
            // support dividers are set to 0.
            listView.setDivider(6, color,
                    0, 1, 1);
        } else {
            listView.setShowSupportDivider(0);
        }
    }

    /**
     * Sets or clears the same foreground drawable over the frame as DayIndicatorView does.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            Drawable highlightedDrawable = getResources()
                    .getDrawable(2130837710);
            frame.setForeground(highlightedDrawable);
        } else {
            frame.setForeground(null);
        }
    }

    public void setTimeSlotClickable(boolean clickable){
        this.timeSlotClickable=clickable;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        return false; // 不截断触摸事件
    }

    static class TimeSlotItemClickListener implements LinearListView.OnItemClickListener {
        final TimeSlotIndicatorView indicatorView;

        TimeSlotItemClickListener(TimeSlotIndicatorView indicatorView) {
            this.indicatorView = indicatorView;
        }

        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // The context must be an Activity: the cast for the transition comes after
            // startActivity and fails for any other context. TimeModeActivity receives the extra
            // isFromMain set to true.
            if (this.indicatorView.timeSlotClickable) {
                Intent intent = new Intent();
                intent.putExtra("isFromMain", true);
                intent.setClass(this.indicatorView.getContext(), TimeModeActivity.class);
                this.indicatorView.getContext().startActivity(intent);
                ((Activity) this.indicatorView.getContext()).overridePendingTransition(2130968621, 0);
            }
        }
    }
}
