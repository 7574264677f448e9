/*
 * A week timetable grid that keeps references to its children while WeekViewParams supplies the
 * geometry and the current week. setParams must come first because it creates the gesture detector
 * that onTouchEvent uses. setData hands course blocks and stickers to their managers, and
 * refreshViews or reloadData then attaches their views and re-places the time line. Sticker mode
 * toggles shadows on the children and adds placeholder views, and it blocks empty-cell callbacks.
 * onDraw paints the grid separators from the theme, and onMeasure sizes the view from params
 * instead of from the parent.
 */
package fm.jihua.kecheng.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.rest.entities.weekstyle.Theme;
import fm.jihua.kecheng.ui.widget.weekview.WeekDataHelper;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.ui.widget.weekview.lite.AddPasterViewManager;
import fm.jihua.kecheng.ui.widget.weekview.lite.CourseBlockView;
import fm.jihua.kecheng.ui.widget.weekview.lite.CourseBlockViewManager;
import fm.jihua.kecheng.ui.widget.weekview.lite.PasterView;
import fm.jihua.kecheng.ui.widget.weekview.lite.PasterViewManager;
import fm.jihua.kecheng.ui.widget.weekview.painter.LinePainter;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.consts.DaysUtils;

import java.util.List;

/**
 * View中放置的所有物件的引用，其他与绘制相关的信息都存在Param中
 */
public class WeekView extends FrameLayout {
    /**
     * 记录不同星期的参数
     */
    WeekViewParams params;
    /**
     * Stays null until getTheme fills it with the default theme, so the other methods read it
     * through getTheme.
     */
    private Theme theme;

    private GestureDetector gestureDetector;
    private ImageView timeLineView;
    private OnCourseClickListener courseClickListener;
    OnEmptyBlockClickListener emptyBlockClickListener;
    /**
     * The three managers own the course block, sticker and add-sticker views; the grid asks them
     * to attach or lay out their children.
     */
    private final CourseBlockViewManager courseBlockViewManager = new CourseBlockViewManager();
    private final PasterViewManager pasterViewManager = new PasterViewManager();
    private final AddPasterViewManager addPasterViewManager = new AddPasterViewManager();
    /**
     * While true, GestureListener ignores taps and long presses on empty cells.
     */
    boolean pasterMode = false;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the separators would never be painted.
        setWillNotDraw(false);

        timeLineView = new ImageView(getContext());
        // setTimeLinePosition checks this tag to tell whether the time line is already the topmost
        // child.
        timeLineView.setTag("WEEK_TIMELINE");
        timeLineView.setBackgroundResource(2130838441);
        // The time line stays hidden until setTimeLinePosition places it.
        timeLineView.setVisibility(View.GONE);
    }

    public void setParams(WeekViewParams params) {
        this.params = params;
        // The detector is built here, so touches arriving before setParams would hit a null
        // detector in onTouchEvent.
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
    }

    public AddPasterViewManager getAddPasterViewManager() {
        return addPasterViewManager;
    }

    public Theme getTheme() {
        if (theme == null) {
            theme = Theme.getDefaultTheme();
        }
        return theme;
    }

    public WeekViewParams getParams() {
        return params;
    }

    public Rect getHighlightCourseRect() {
        CourseBlockView blockView = courseBlockViewManager.getActiveView();
        // Returns null when the manager has no active block.
        return blockView != null ? blockView.getRect() : null;
    }

    public Rect getOtherWeekCourseRect() {
        CourseBlockView blockView = courseBlockViewManager.getInactiveView();
        return blockView != null ? blockView.getRect() : null;
    }

    public int getOtherWeekCourseDayOfWeek(){
        // Requires an inactive block; returns its course's day value.
        return courseBlockViewManager.getInactiveView().getCourseBlock().getDay().getValue();
    }

    public Bitmap getOtherWeekCourseTutorialBitmap(){
        CourseBlockView blockView = courseBlockViewManager.getInactiveView();
        // Turns on the drawing cache for that block and returns the cached bitmap.
        blockView.setDrawingCacheEnabled(true);
        return blockView.getDrawingCache();
    }

    public void startPasterMode(UserSticker sticker) {
        pasterMode = true;

        // Each current child gets its shadow toggled before the managed views are re-added.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            setChildShadow(i, true);
        }
        refreshViews();

        // Placeholders are laid out after the refresh, using the course and sticker managers to
        // decide where the sticker can go.
        addPasterViewManager.layoutPasters(this, params, sticker, courseBlockViewManager, pasterViewManager);
    }

    public void stopPasterMode() {
        pasterMode = false;

        for (int i = 0, n = getChildCount(); i < n; i++) {
            setChildShadow(i, false);
        }
        refreshViews();

        addPasterViewManager.clear();
    }

    private void setChildShadow(int i, boolean showSadow) {
        View childView = getChildAt(i);
        if (childView instanceof PasterView) {
            ((PasterView) childView).setShowSadow(showSadow);
        } else if (childView instanceof CourseBlockView) {
            ((CourseBlockView) childView).setShowSadow(showSadow);
        }
    }

    public void setData(List<CourseBlock> courseBlocks, List<UserSticker> stickers) {
        // Removes every child, the time line included; the managers get no reference to this view
        // here, so their views are attached later through addAllViews.
        removeAllViews();
        courseBlockViewManager.setBlocks(getContext(), courseBlocks, params, getTheme());
        pasterViewManager.setStickers(getContext(), stickers, params, courseBlockViewManager);
    }

    public void addPaster(UserSticker userSticker) {
        pasterViewManager.addSticker(this, userSticker, params, courseBlockViewManager);
    }

    public void updatePaster(UserSticker newSticker) {
        pasterViewManager.removeSticker(newSticker);
    }

    public void refreshViews() {
        courseBlockViewManager.addAllViews(this);
        pasterViewManager.addAllViews(this);
        // Re-placing the time line after the re-add keeps it drawn on top of the new children.
        updateTimeLinePosition();
    }

    public void refreshCourseBlocks() {
        // Rebuilds the managers' slot index from the current params without touching the attached
        // views.
        courseBlockViewManager.indexSlots(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Separators are only painted once layout has given the view a height.
        if (getHeight() != 0) {
            AppLogger.e("Weekview Ondraw");

            LinePainter.getInstance().drawSeparators(canvas, getTheme().gridViewConfig, params);
        }
    }

    public void setOnChildClickListener(OnCourseClickListener listener) {
        courseClickListener = listener;
    }

    public OnCourseClickListener getOnCourseClickListener() {
        return courseClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width the default sizes are used; any other mode ignores the spec
        // sizes and takes the grid width and the week's vertical offset from params.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                setMeasuredDimension(getDefaultSize(
                                getSuggestedMinimumWidth(), widthMeasureSpec),
                        getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
                break;
            case MeasureSpec.EXACTLY:
            default:
                int height = params.getWeekOffsetY();
                setMeasuredDimension(params.getGridWidth(), height);
                break;
        }
    }

    public void setTimeSlot(int slot) {
        // Only the week index in params changes; views are rebuilt on the next refresh.
        params.setWeekIndex(slot);
    }

    public boolean setThemeByName(String name) {
        Theme theme = getTheme();
        // The lookup runs only when the name differs, so asking for the active theme returns
        // false.
        if (theme == null || !theme.name.equals(name)) {
            return setTheme(Theme.getThemeByName(name));
        }
        return false;
    }

    public boolean setTheme(Theme theme) {
        boolean changed = false;
        // A null theme falls back to the default and always counts as a change, even if the
        // default was already active.
        if (theme == null) {
            this.theme = Theme.getDefaultTheme();
            changed = true;
        } else {
            Theme old = getTheme();
            // Themes are compared by name, so a different object with the same name is not
            // applied.
            if (old == null || !old.name.equals(theme.name)) {
                this.theme = theme;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void updateTimeLinePosition() {
        if (timeLineView.getVisibility() == VISIBLE) {
            int topMargin = ((FrameLayout.LayoutParams) timeLineView.getLayoutParams()).topMargin;
            // The stored top margin is the center minus textGap/2, so adding it back gives the
            // center: with center 300 and gap 20 the margin is 290, and 290 + 10 = 300.
            setTimeLinePosition(topMargin + WeekViewParams.textGap / 2);
        }
    }

    public void hideTimeLine() {
        timeLineView.setVisibility(GONE);
        courseBlockViewManager.setShowing(false);
    }

    public void setTimeLinePosition(int eventY) {
        // With no courses the line is hidden and the manager is not marked as showing.
        if (courseBlockViewManager.isEmpty()) {
            timeLineView.setVisibility(GONE);
            return;
        } else {
            courseBlockViewManager.setShowing(true);
            // Today's column may be drawn wider, so the line matches whichever width that column
            // uses.
            int width = DaysUtils.getToday() == params.getDay() ? params.getWideDayWidth() : params.getDayWidth();
            // This local LayoutParams hides the field, which is why the left margin reads
            // this.params.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    width,
                    WeekViewParams.textGap);
            // eventY is taken as the line's center, so the top margin is half the line height
            // above it.
            params.topMargin = eventY - WeekViewParams.textGap / 2;
            params.gravity = Gravity.LEFT;
            params.leftMargin = this.params.getDayX(DaysUtils.getToday());
            timeLineView.setLayoutParams(params);
            timeLineView.setVisibility(VISIBLE);

            // 时间线不能被前景或其他东西覆盖，所以检查顺序并必要时重组
            if (getChildCount() > 0) {
                View child = getChildAt(getChildCount() - 1);
                // If the last child lacks the tag, the line is moved to the end of the child list
                // so nothing is drawn over it.
                if (child.getTag() == null || !child.getTag().equals("WEEK_TIMELINE")) {
                    removeView(timeLineView);
                    addView(timeLineView);
                }
            }
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so the detector sees the whole gesture whatever it returns.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setOnEmptyBlockClickListener(OnEmptyBlockClickListener listener) {
        emptyBlockClickListener = listener;
    }

    public void reloadData() {
        pasterViewManager.addAllViews(this);
        pasterViewManager.setStickers(getContext(), WeekDataHelper.getStickers(), params, courseBlockViewManager);
        pasterViewManager.addAllViews(this);
        courseBlockViewManager.addAllViews(this);
        updateTimeLinePosition();
    }

    static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        final WeekView weekView;

        GestureListener(WeekView weekView) {
            super();
            this.weekView = weekView;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps reach the listener only outside sticker mode; the touch point is turned into a
            // cell point by params.pointToCell.
            if (weekView.emptyBlockClickListener != null && !weekView.pasterMode) {
                Point clickPoint = weekView.params.pointToCell(new Point((int) e.getX(), (int) e.getY()));
                weekView.emptyBlockClickListener.onClick(clickPoint);
            }
            // Returning true consumes the tap even when no listener is set.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (weekView.emptyBlockClickListener != null && !weekView.pasterMode) {
                weekView.requestDisallowInterceptTouchEvent(true);//disallow父类的long press everything触发回调
                Point clickPoint = weekView.params.pointToCell(new Point((int) e.getX(), (int) e.getY()));
                // The cell's x becomes a Day, mapped according to whether the week starts on
                // Monday; y is passed on as the row.
                Day day = DaysUtils.getDay(clickPoint.x, weekView.params.isMondayFirst());
                weekView.emptyBlockClickListener.onEmptyBlockLongPress(day, clickPoint.y);
            }
        }
    }

    public interface OnCourseClickListener {
    }

    /**
     * Callbacks for empty grid cells: a single tap gives the cell point, and a long press gives
     * the day and the row.
     */
    public interface OnEmptyBlockClickListener {
        public void onClick(Point point);

        public void onEmptyBlockLongPress(Day day, int i);
    }
}
