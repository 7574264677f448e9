/*
 * Holds the shared geometry of the week timetable: column widths, row height, bar sizes and the
 * selected day. It turns day or cell indexes into pixel rectangles and turns touches back into
 * cells. The single instance from getInstance measures the screen once in its constructor. After
 * that, the selected day decides which column gets the wider lastDayWidth, and every geometry
 * method walks the columns left to right, adding dayWidth or lastDayWidth. rowCount must be set
 * before getContentHeight or getFullHeight give a useful result.
 */
package fm.jihua.kecheng.ui.table;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.DaysUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImageHlp;

/*
 * 本类记录了 WeekTable 控件常用的参数，统一减少差异
 * 负责记录控件宽高，计算相关位置
 */
public class WeekViewParams {
    public static final int DESIGN_WIDTH = 600;
    public static final int DESIGN_HEIGHT = 1150;

    /**
     * Converted from dp when the class loads, through the App instance, so the application object
     * must exist before this class is first touched.
     */
    public static final int PADDING_SMALL = ImageHlp.dpToPx(App.getInstance(), 5.0);
    public static final int PADDING_LARGE = ImageHlp.dpToPx(App.getInstance(), 10.0);
    public static final int PADDING_MEDIUM = ImageHlp.dpToPx(App.getInstance(), 10.0);
    public static final int LINE_WIDTH = ImageHlp.dpToPx(App.getInstance(), 3.0);
    public static final int CORNER_RADIUS = ImageHlp.dpToPx(App.getInstance(), 4.0);

    public static final float DEFAULT_OFFSET = 0;

    /**
     * TODAY_WIDTH_RATIO and WIDE_SLOT_RATIO are the wide column's width measured in dayWidths; the
     * constructor's divisors 5.826087 and 7.734694 are 4 and 6 plus these. The other two ratios
     * turn dayWidth into slotHeight.
     */
    private static final double TODAY_WIDTH_RATIO = 1.826086956521739;
    private static final double DAY_WIDTH_RATIO = 1.1386138613861385;
    private static final double SEVEN_DAY_SLOT_RATIO = 0.8258426966292135;
    private static final double WIDE_SLOT_RATIO = 1.7346938775510203;

    /**
     * Lazily created by getInstance, and set back to null by setSevenDayMode so the next call
     * rebuilds it.
     */
    private static WeekViewParams sInstance;

    /**
     * Fixed at 7; it bounds the column walk in getCellAt.
     */
    private final int daysPerWeek;
    private boolean firstDayIsSunday;

    /**
     * 七日课程模式 vs 五日课程模式
     */
    public boolean sevenDayMode;

    private Day selectedDay;

    private int slotHeight;
    private int dayWidth;
    private int lastDayWidth;
    private final int timeSlotBarWidth;
    private final int titleBarHeight;
    private int rowCount;
    /**
     * 今天的宽度与别的日子不同
     */
    private final boolean highlightToday;
    private boolean needsRefresh;

    /**
     * Reads the week-start and seven-day preferences, then sizes the grid from the screen width
     * minus the time bar. The remainder of the integer division always lands in lastDayWidth.
     */
    private WeekViewParams(final Context context, boolean highlightToday) {
        daysPerWeek = 7;
        firstDayIsSunday = DefaultSPHelper.getInstance().getBooleanPref("first_day_is_sunday");
        sevenDayMode = DefaultSPHelper.getPrefs().getBoolean("key_is_seven_day_mode",true);

        this.highlightToday = highlightToday;

        titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.week_titlebar_height);
        timeSlotBarWidth = context.getResources().getDimensionPixelSize(R.dimen.week_time_slot_bar_width);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int contentWidth = screenWidth-timeSlotBarWidth;
        int density = context.getResources().getDisplayMetrics().densityDpi;

        // Seven-day mode is kept only on screens at least 1080 px wide with a density of at least
        // 480 dpi. Elsewhere this instance falls back to five-day mode whatever the preference
        // says.
        sevenDayMode = (screenWidth >= 1080 && density >= 480 && sevenDayMode);

        if (sevenDayMode) {
            // Six normal columns plus one about 1.73 times as wide. With contentWidth 1000,
            // dayWidth = (int) 129.29 = 129 and lastDayWidth = 1000 - 774 = 226.
            dayWidth = (int) (contentWidth/7.734694f); // 其中，lastDayWidth + 6 * dayWidth = contentWidth

            lastDayWidth = contentWidth-dayWidth * 6;
        } else {
            // Four normal columns plus one about 1.83 times as wide. With contentWidth 1000,
            // dayWidth = (int) 171.64 = 171 and lastDayWidth = 1000 - 684 = 316.
            dayWidth = (int) (contentWidth/5.826087f);

            lastDayWidth = contentWidth-dayWidth * 4;
        }

        // Row height follows column width. For dayWidth 129 in seven-day mode, slotHeight =
        // (int)(129 / 0.8258) = 156; for dayWidth 171 in five-day mode, it is (int)(171 / 1.1386)
        // = 150.
        if (sevenDayMode) {
            slotHeight = (int) (dayWidth / SEVEN_DAY_SLOT_RATIO);
        } else {
            slotHeight = (int) (dayWidth / DAY_WIDTH_RATIO);
        }
    }

    /**
     * Builds the instance on first use with highlightToday set, so every caller of this method
     * shares one wide column.
     */
    public static WeekViewParams getInstance() {
        if (sInstance == null) {
            sInstance = new WeekViewParams(App.getInstance(), true);
        }
        return sInstance;
    }

    public boolean isSevenDayMode() {
        return sevenDayMode;
    }

    /**
     * Sets the flag on this object and then clears the shared instance. The next getInstance
     * builds a new object whose mode comes again from the stored preference and the screen check,
     * not from the value passed here.
     */
    public void setSevenDayMode(boolean sevenDayMode) {
        this.sevenDayMode = sevenDayMode;
        sInstance = null;
    }

    public void setSelectedDay(Day day){
        selectedDay = day;
    }

    public Day getSelectedDay(){
        return selectedDay;
    }

    /**
     * Updates the field and persists it under first_day_is_sunday, which the constructor reads
     * back when the instance is rebuilt.
     */
    public void setFirstDayIsSunday(boolean firstDayIsSunday) {
        this.firstDayIsSunday = firstDayIsSunday;
        DefaultSPHelper.getInstance().putBooleanPref("first_day_is_sunday",firstDayIsSunday);
    }

    public boolean isFirstDayIsSunday() {
        return firstDayIsSunday;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * With highlightToday this is six normal columns plus the wide one. In five-day mode the sum
     * exceeds the on-screen content width: for contentWidth 1000 it gives 316 + 6 * 171 = 1342.
     */
    public int getContentWidth() {
        return highlightToday ? lastDayWidth + dayWidth * 6 : dayWidth * 7;
    }

    public int getContentHeight() {
        return rowCount * slotHeight;
    }

    public int getFullWidth() {
        return getContentWidth() + getTimeSlotBarWidth();
    }

    public int getFullHeight() {
        return getContentHeight() + getTitleBarHeight();
    }

    public int getSlotHeight() {
        return slotHeight;
    }

    public int getLastDayWidth() {
        return lastDayWidth;
    }

    public int getDayWidth() {
        return dayWidth;
    }

    public int getRowCount() {
        return rowCount;
    }

    public boolean isHighlightToday(){
        return highlightToday;
    }

    /**
     * 点击选中区域
     */
    public Point getCellAt(Point touch, int todayIndex) {
        // The row is plain division by slotHeight. The column is found by walking left edges,
        // giving todayIndex the wide width when highlighting. With dayWidth 129, lastDayWidth 226
        // and todayIndex 1, x = 300 falls in [129, 355) and maps to column 1. An x past the last
        // column leaves col at 0.
        int row = touch.y / getSlotHeight();
        int col = 0;
        int left = 0;
        for (int i = 0; i < daysPerWeek; i++) {
            int right = left;
            right += (highlightToday && todayIndex == i) ? getLastDayWidth() : getDayWidth();
            if (touch.x >= left && touch.x < right) {
                col = i;
                break;
            }
            left = right;
        }
        return new Point(col, row);
    }

    /**
     * Uses the selected day's column as the wide one.
     */
    public Point getCellAtToday(Point touch){
        return getCellAt(touch, getTodayIndex());
    }

    public int getDayIndex(Day day){
        return DaysUtils.getDayIndex(day, firstDayIsSunday);
    }

    /**
     * Maps a span of days to a rectangle. If the end day comes before the start in this week's
     * order, the span is cut off at the last column, index 6.
     */
    public Rect getRectForRange(Day start, Day end, int top, int bottom){
        int todayIndex = getTodayIndex();
        int startIndex = DaysUtils.getDayIndex(start, firstDayIsSunday);
        int endIndex = DaysUtils.getDayIndex(end, firstDayIsSunday);
        if (endIndex < startIndex)
            endIndex = 6;
        return computeRect(startIndex, top, endIndex, bottom, todayIndex);
    }

    public Rect getRectForCells(int start, int top, int end, int bottom){
        int todayIndex = getTodayIndex();
        return computeRect(start, top, end, bottom, todayIndex);
    }

    /**
     * top and bottom are row indexes, so the rectangle covers rows top through bottom - 1, while
     * endIndex is inclusive. Example: dayWidth 129, lastDayWidth 226, todayIndex 1, startIndex 1,
     * endIndex 2 gives startX 129 and endX 129 + 226 + 129 = 484.
     */
    private Rect computeRect(int startIndex, int top, int endIndex, int bottom, int todayIndex){
        int startY = top * getSlotHeight();
        int endY = bottom * getSlotHeight();

        int startX = 0, endX = 0;

        for (int i = 0; i < startIndex; i++){
            startX += (highlightToday && todayIndex == i) ? getLastDayWidth() : getDayWidth();
        }
        endX = startX;
        for (int i = startIndex; i <= endIndex; i++){
            endX += (highlightToday && todayIndex == i) ? getLastDayWidth() : getDayWidth();
        }

        return new Rect(startX, startY, endX, endY);
    }

    public Rect getCellRectToday(Point cell) {
        return getCellRect(cell, getTodayIndex());
    }

    /**
     * The wide column is the selected day's index, not necessarily the calendar's today.
     */
    private int getTodayIndex(){
        return DaysUtils.getDayIndex(selectedDay, firstDayIsSunday);
    }

    /**
     * Does the same column walk as computeRect for a single cell one slotHeight tall. todayIndex
     * is passed in, so callers choose which column is wide.
     */
    public Rect getCellRect(Point cell, int todayIndex) {
        int top = getSlotHeight() * cell.y;
        int left = 0;

        for (int i = 0; i < cell.x; i++){
            left += highlightToday && i == todayIndex ? getLastDayWidth() : getDayWidth();
        }

        int width = cell.x == todayIndex && highlightToday? getLastDayWidth() : getDayWidth();

        return new Rect(left, top, left + width , top + getSlotHeight());
    }

    public int getTimeSlotBarWidth() {
        return timeSlotBarWidth;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    /**
     * Returns the left edge in pixels of the day's column, counting the wide column if it lies to
     * the left.
     */
    public int getDayOffset(Day day){
        int offset = 0;
        int index = DaysUtils.getDayIndex(day, firstDayIsSunday);
        int todayIndex = getTodayIndex();
        for (int i = 0; i < index; i++){
            offset += highlightToday && todayIndex == i ? getLastDayWidth() : getDayWidth();
        }
        return offset;
    }

    /**
     * These setters replace the constructor's computed sizes without recomputing the others. After
     * a call, dayWidth, lastDayWidth and slotHeight need not keep the ratios above.
     */
    public void setSlotHeight(int slotHeight){
        this.slotHeight = slotHeight;
    }

    public void setDayWidth(int w){
        dayWidth = w;
    }

    public void setLastDayWidth(int w){
        lastDayWidth = w;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * Always 7, matching daysPerWeek, in both seven-day and five-day mode.
     */
    public int getDaysPerWeekValue(){
        return 7;
    }
}
