/*
 * Computes the pixel geometry of the week grid (header offsets, column widths and row height)
 * once, from resources and the screen width. In the expanded form the current day's column uses
 * wideDayWidth and the others use dayWidth; in the collapsed form every column uses dayWidth. The
 * cell, rectangle and x lookups walk the columns left to right, adding up these widths. So they
 * depend on the mutable day and mondayFirst fields, and getHeight depends on weekIndex.
 * getInstance shares one expanded instance, so those setters affect every caller that uses it.
 */
package fm.jihua.kecheng.ui.widget.weekview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.consts.DaysUtils;

//周视图的布局参数：列宽、行高和偏移
public class WeekViewParams {
    private final boolean expanded;
    private boolean mondayFirst;
    private int weekIndex;
    private final int leftOffset;
    private final int topOffset;
    private final int dayWidth;
    private final int rowHeight;
    private final int wideDayWidth;
    private Day day;
    private final int dayCount = 7;
    public final Drawable background = App.getInstance().getResources().getDrawable(R.drawable.calendar_shell);

    //图标大小
    public final static int iconSize = ImageHlp.dpToPx(App.getInstance(), 22);
    //小间距
    public final static int smallGap = ImageHlp.dpToPx(App.getInstance(), 5);
    //线宽
    public final static int lineWidth = ImageHlp.dpToPx(App.getInstance(), 1);
    //中间距
    public final static int mediumGap = ImageHlp.dpToPx(App.getInstance(), 12);

    public final static int textGap = ImageHlp.dpToPx(App.getInstance(), 10);

    /*单例，第一次使用的时候加载*/
    private static WeekViewParams instance;

    private WeekViewParams(Context context, boolean expanded) {
        this.expanded = expanded;
        // The top offset stacks the bar, the header padding and the month offset, plus two more
        // header sizes when expanded.
        int top = 0;
        top += context.getResources().getDimensionPixelSize(R.dimen.week_view_bar_with);
        top += context.getResources().getDimensionPixelSize(R.dimen.week_view_header_left_bupadding);
        top += context.getResources().getDimensionPixelOffset(R.dimen.week_view_month_gravity_offset);
        if (expanded) {
            top += context.getResources().getDimensionPixelSize(R.dimen.week_view_week_width);
            top += context.getResources().getDimensionPixelOffset(R.dimen.week_view_header_height);
        }
        topOffset = top;
        leftOffset = expanded ? context.getResources().getDimensionPixelSize(R.dimen.week_view_header_width) : context.getResources().getDimensionPixelSize(R.dimen.week_view_header_right_bupadding);
        // Only the space to the right of the left offset is split into columns.
        int width = context.getResources().getDisplayMetrics().widthPixels - leftOffset;
        if (expanded) {
            // For a width of 1000 px this gives dayWidth 171 and wideDayWidth 1000 - 684 = 316;
            // rowHeight below is then 150.
            dayWidth = (int) (width / 5.8163266f);
            wideDayWidth = width - dayWidth * 4;
        } else {
            // For a width of 1000 px this gives dayWidth 200, wideDayWidth 110 and rowHeight 175.
            // Every lookup checks expanded before it uses the wide width.
            dayWidth = (int) (width / 5.0);
            wideDayWidth = (int) (dayWidth / 1.816326530612245);
        }
        rowHeight = (int) (dayWidth / 1.1395348837209303);
    }

    public static WeekViewParams getInstance() {
        // Created lazily with expanded set, then reused; createNew returns a fresh collapsed
        // instance on each call.
        if (instance == null) instance = new WeekViewParams(App.getInstance(), true);
        return instance;
    }

    public static WeekViewParams createNew() {
        return new WeekViewParams(App.getInstance(), false);
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public Day getDay() {
        return day;
    }

    public void setMondayFirst(boolean mondayFirst) {
        this.mondayFirst = mondayFirst;
    }

    public boolean isMondayFirst() {
        return mondayFirst;
    }

    public void setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
    }

    public int getGridWidth() {
        int gridWidth = 0;
        if (expanded) {
            // Six normal columns plus the wide one. With the expanded example, 171 * 6 + 316 =
            // 1342 px.
            gridWidth += dayWidth * (dayCount - 1) + wideDayWidth;
        } else {
            gridWidth += dayWidth * dayCount;
        }
        return gridWidth;
    }

    public int getWeekOffsetY() {
        return weekIndex * rowHeight;
    }

    public int getWidth() {
        return getGridWidth() + getLeftOffset();
    }

    /**
     * weekIndex serves as the row count here: 12 rows of 150 px with a top offset of 200 give
     * 2000.
     */
    public int getHeight() {
        return getWeekOffsetY() + getTopOffset();
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getWideDayWidth() {
        return wideDayWidth;
    }

    public int getDayWidth() {
        return dayWidth;
    }

    public int getDayCount() {
        return dayCount;
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Number of time slots (rows) of the grid; WeekView.setTimeSlot keeps it as the week index.
     */
    public int getPeriodCount() {
        return weekIndex;
    }

    /**
     * The highlighted day (today), whose column is the wide one when expanded.
     */
    public Day getCurrentDay() {
        return day;
    }

    /**
     * The collapsed grid (seven equal columns, smaller text).
     */
    public boolean isCompactMode() {
        return !expanded;
    }

    public boolean isCurrentDayExpanded() {
        return expanded;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public Point pointToCell(Point point, int wideColumn) {
        Point cell = new Point();
        // Integer division picks the row, so y 320 with rows of 150 falls in row 2.
        cell.y = point.y / getRowHeight();
        int offset = 0;
        // With dayWidth 171, a wide column 1 of 316 and x 400, column 0 covers 0 to 170 and column
        // 1 covers 171 to 486, so cell.x is 1. A point outside every column leaves x at 0.
        for (int i = 0; i < getDayCount(); i++) {
            int wd = expanded && wideColumn == i ? getWideDayWidth() : getDayWidth();
            if (point.x >= offset && point.x < offset + wd) {
                cell.x = i;
                break;
            } else {
                offset += wd;
            }
        }
        return cell;
    }

    public Point pointToCell(Point point) {
        return pointToCell(point, getCurrentDayIndex());
    }

    public int getDayOffset(Day day) {
        return DaysUtils.getDayIndex(day, mondayFirst);
    }

    public Rect getRangeRect(Day start, Day end, int startCol, int endCol) {
        int st = DaysUtils.getDayIndex(start, mondayFirst);
        int en = DaysUtils.getDayIndex(end, mondayFirst);
        // An end day whose index is before the start day's is clamped to the last column, 6.
        // startCol and endCol are passed on as the start and end rows.
        if (en < st) en = 6;
        return computeRect(st, startCol, en, endCol, getCurrentDayIndex());
    }

    public Rect getRect(int startCol, int startRow, int endCol, int endRow) {
        return computeRect(startCol, startRow, endCol, endRow, getCurrentDayIndex());
    }

    /**
     * Columns run from startCol to endCol inclusive, but bottom is endRow times the row height, so
     * endRow is exclusive. Expanded, with curday 1, columns 1 to 2 and rows 2 to 4 at the example
     * sizes give left 171, right 658, top 300 and bottom 600.
     */
    private Rect computeRect(int startCol, int startRow, int endCol, int endRow, int curday) {
        int top = getRowHeight() * startRow;
        int bottom = getRowHeight() * endRow;
        int left = 0;
        for (int i = 0; i < startCol; i++) {
            left += (expanded && curday == i) ? getWideDayWidth() : getDayWidth();
        }
        int right = left;
        for (int i = startCol; i <= endCol; i++) {
            right += ((expanded && curday == i) ? getWideDayWidth() : getDayWidth());
        }
        return new Rect(left, top, right, bottom);
    }

    public Rect getCellRect(Point cell) {
        return getCellRect(cell, getCurrentDayIndex());
    }

    /**
     * The stored day's index in the ordering chosen by mondayFirst; it decides which column is
     * widened.
     */
    private int getCurrentDayIndex() {
        return DaysUtils.getDayIndex(day, mondayFirst);
    }

    public Rect getCellRect(Point cell, int wideColumn) {
        int top = getRowHeight() * cell.y;
        int left = 0;
        for (int i = 0; i < cell.x; i++) {
            if (expanded && i == wideColumn) {
                left += getWideDayWidth();
            } else {
                left += getDayWidth();
            }
        }
        // A single cell one row high, wide only when it is the wide column in expanded mode.
        int w = (cell.x == wideColumn && expanded) ? getWideDayWidth() : getDayWidth();
        int right = left + w;
        int bottom = top + getRowHeight();
        return new Rect(left, top, right, bottom);
    }

    /**
     * Left edge of the day's column, found by adding up the widths of the columns before it.
     */
    public int getDayX(Day day) {
        int idx = DaysUtils.getDayIndex(day, mondayFirst);
        int offset = 0;
        for (int i = 0; i < idx; i++) {
            offset += ((expanded && getCurrentDayIndex() == i) ? getWideDayWidth() : getDayWidth());
        }
        return offset;
    }
}
