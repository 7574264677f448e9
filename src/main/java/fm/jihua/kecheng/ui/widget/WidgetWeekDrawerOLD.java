/*
 * Renders a course timetable for one week into a bitmap for a home-screen widget, as a grid of an
 * hour column plus five or seven day columns and eight slot rows. The constructor reads dimensions
 * and preferences, fixes the canvas size and derives the column width and row height. setScrolled
 * chooses which eight slots are shown and rebuilds visibleBlocks by clipping and renumbering the
 * blocks; render reads only visibleBlocks, so no courses appear until setScrolled has run.
 * updateScrolled only decides the flag, so its result is meant to be passed on to setScrolled.
 * render then paints each layer in a fixed order onto one canvas.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.course.CourseHelper;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.WeekUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WidgetWeekDrawerOLD {

    /**
     * Palette assigned cyclically, in the order course names first appear during one render.
     */
    private final static int[] courseColors={0xFFFA7886, 0xFF34CED9, 0xFF38D3A9, 0xFFAF92D7, 0xFF64BAFF,
            0xFFFFA941,0xFFA8D241,0xFFF895D7};

    /**
     * Row count of the grid; slotHeight divides the space below the header by it, while drawGrid
     * and drawSlotLabels use the literal 8.
     */
    private final int slotCount = 8;

    private final boolean sevenDays;
    private final boolean sundayFirst;
    private final int dayCount;
    /**
     * 最大的课程时间
     */
    private int maxSlot = 8;
    /**
     * 当前显示范围内的课程时间块
     */
    private final List<CourseBlock> visibleBlocks = new ArrayList<>();

    private final Paint blockPaint = new Paint();
    private final Paint textPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Shared between drawDayHeaders and drawSlotLabels, which each reset its color and shadow
     * before use, because the header loop leaves it in whichever state the last day needed.
     */
    private final Paint primaryTextPaint;
    private final Paint secondaryTextPaint;

    private final List<CourseBlock> courseBlocks;
    private final float canvasWidth;
    private final float canvasHeight;
    private final float hourColumnWidth;
    private final float headerHeight;
    private final float dayWidth;
    private final float slotHeight;
    private final Context context;
    private final float lineSpacing;
    private final float padding;
    private final float lineWidth;
    /**
     * Opacity preference (0..1) scaled to 0..255, e.g. 0.5 gives 127; below 255 it replaces the
     * palette alpha in drawBlock.
     */
    private int blockAlpha;
    /**
     * Index 0 is Monday through index 6 for Sunday; drawDayHeaders maps day index 0 to the last
     * entry.
     */
    private final String[] weekDayNames = new String[]{"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Cleared at the start of every drawCourseBlocks, so colors restart from the first palette
     * entry on each render.
     */
    private final HashMap<String, Integer> colorByName = new HashMap<>();
    private float hourPadding;
    private final List<String> sectionLabels = new ArrayList<>();
    /**
     * Selects the slot window used by getStartSlot and getEndSlot.
     */
    private boolean isScrolled;
    private boolean roundClip;

    public WidgetWeekDrawerOLD(Context context, int w, int h, List<CourseBlock> blocks) {
        this(context, w, h, blocks, false);
    }

    /**
     * 构造器.
     *
     * @param context         上下文
     * @param width           画布宽度, 小于等于0为默认动态推算
     * @param height          画布高度, 小于等于0为默认动态推算
     * @param blocks          课程列表
     * @param keepAspectRatio 为true时按屏幕宽度和固定比例0.82推算, 否则按给定宽高的比例推算
     */
    public WidgetWeekDrawerOLD(Context context, int width, int height, List<CourseBlock> blocks, boolean keepAspectRatio) {

        this.context = context;
        primaryTextPaint = new Paint();
        secondaryTextPaint = new Paint();
        this.courseBlocks = blocks;


        lineSpacing = this.context.getResources().getDimension(R.dimen.spacing);
        padding = this.context.getResources().getDimension(R.dimen.hour_padding);
        lineWidth = this.context.getResources().getDimension(R.dimen.line_width);
        blockAlpha = (int) (255 * DefaultSPHelper.getInstance().getFloatPref(context.getString(R.string.sp_course_opacity), 1f));
        hourPadding = this.context.getResources().getDimension(R.dimen.hour_column_padding);

        // Seven day columns when this returns true, otherwise five.
        sevenDays = CoursesUtils.getInstance().hasCoursesNearby();
        sundayFirst = WeekUtil.getInstance().isSundayFirst();
        dayCount = sevenDays ? 7 : 5;
        // Replaces the default 8; the scrolled window ends at this slot.
        maxSlot = CourseHelper.getMaxEndSlot(courseBlocks);

        // Must run before the measurements below, which depend on the text sizes it sets.
        initPaints();

        loadSectionLabels();

        float hRowHeight = this.context.getResources().getDimension(R.dimen.header_text_line_height);
        // Hour column is wide enough for the widest time label, "12:00", with padding on both
        // sides.
        hourColumnWidth = secondaryTextPaint.measureText("12:00") + hourPadding * 2;
        headerHeight = hRowHeight * 2 + primaryTextPaint.getTextSize();


        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int horizontalPadding = this.context.getResources().getDimensionPixelSize(R.dimen.padding_big);
        float desireAspectRatio = 0.82f;
        int desireWidth;
        float desiredHeight;
        // Example with keepAspectRatio: screen 1080 and padding 30 give desireWidth 1020 and
        // desiredHeight 1020 / 0.82 ≈ 1243.9.
        if (keepAspectRatio) {
            desireWidth = screenWidth - (horizontalPadding * 2);
            desiredHeight = desireWidth / 0.82f;
        } else {
            desireWidth = (int) (screenWidth * 0.86) - (horizontalPadding * 2);
            // The given width and height set the ratio only when both are nonzero and the size is
            // portrait; otherwise 0.82 stays.
            if (width * height != 0 && height > width) {
                desireAspectRatio = (float) width / height;
            }
            desiredHeight = (desireWidth / desireAspectRatio) - this.context.getResources().getDimension(R.dimen.normal_widget_bottom_padding);
        }
        // The given size is kept only if each side reaches 80% of the desired one and it is not
        // landscape; e.g. desired 800x1000 and given 700x900 pass (700 ≥ 640, 900 ≥ 800), giving
        // 700 wide and 900 minus the bottom padding high.
        if (!(width < desireWidth * 0.8) && !(height < desiredHeight * 0.8) && height >= width) {
            canvasWidth = width <= 0 ? desireWidth : width;
            canvasHeight = keepAspectRatio
                    ? (height <= 0 ? canvasWidth / 0.82f : height - this.context.getResources().getDimension(R.dimen.normal_widget_bottom_padding))
                    : (height <= 0 ? canvasWidth / desireAspectRatio - this.context.getResources().getDimension(R.dimen.normal_widget_bottom_padding) : height - this.context.getResources().getDimension(R.dimen.normal_widget_bottom_padding));
        } else {
            canvasWidth = desireWidth;
            canvasHeight = desiredHeight;
        }

        // Column width and row height are fixed here for the object's lifetime, so the scrolled
        // window changes labels but never geometry.
        dayWidth = (canvasWidth - hourColumnWidth) / dayCount;
        slotHeight = (canvasHeight - headerHeight) / slotCount;
    }

    private void initPaints() {
        primaryTextPaint.setColor(context.getResources().getColor(R.color.widget_header_text));
        primaryTextPaint.setShadowLayer(3, 0, 0, 0xFFFFFFFF);
        primaryTextPaint.setTextSize(this.context.getResources().getDimension(R.dimen.hour_text_size));
        primaryTextPaint.setAntiAlias(true);

        secondaryTextPaint.setColor(context.getResources().getColor(R.color.widget_header_text_small));
        secondaryTextPaint.setShadowLayer(3, 0, 0, 0xFFFFFFFF);
        secondaryTextPaint.setTextSize(this.context.getResources().getDimension(R.dimen.hour_text_size_small));
        secondaryTextPaint.setAntiAlias(true);

        // Course text size preference is in sp (default 12) and converted to pixels.
        float cf = ImageHlp.spToPx(context,DefaultSPHelper.getInstance().getIntPref(context.getResources().getString(R.string.sp_course_text_size), 12));

        textPaint.setTextSize(cf);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFFFFFFF);
    }

    private void loadSectionLabels() {
        List<List<String>> sectionList = DefaultSPHelper.getInstance().getClassTimeList();
        for (List<String> s : sectionList) {
            String t = s.get(0);
            // Drops one leading zero from the start time, e.g. "08:00" becomes "8:00".
            if (t.startsWith("0")) t = t.replaceFirst("0", "");
            sectionLabels.add(t);
        }
    }

    public void setScrolled(boolean b) {
        // The flag must be set before filtering, because filterBlock reads the window from it.
        isScrolled = b;
        visibleBlocks.clear();
        for (CourseBlock block : courseBlocks) {
            CourseBlock block1 = filterBlock(block);
            if (block1 != null) visibleBlocks.add(block1);
        }
    }

    public void setRoundClip(boolean roundClip) {
        this.roundClip = roundClip;
    }


    // 有第8节之后的课程且已过第8节的开始时间时, 显示后面的节次
    public boolean updateScrolled() {
        // Starts from false, so the result is true only when every check below passes; a parse
        // failure leaves it false.
        isScrolled = false;
        List<List<String>> sectionList = DefaultSPHelper.getInstance().getClassTimeList();
        if (maxSlot > 8 && sectionList.size() >= 8) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            try {
                // Reads the second field of the eighth class-time entry as HH:mm.
                String timeStr = sectionList.get(7).get(1);
                Date time = simpleDateFormat.parse(timeStr);
                Date now = new Date(System.currentTimeMillis());
                // Moves that hour and minute onto today's date, so the check compares against that
                // time today; e.g. "18:30" with the current time 19:00 sets the flag.
                now.setHours(time.getHours());
                now.setMinutes(time.getMinutes());
                long nowMils = System.currentTimeMillis();
                if (nowMils > now.getTime()) {
                    isScrolled = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isScrolled;
    }

    public boolean hasExtraSlots() {
        return maxSlot > 8;
    }
    public boolean isScrolled(){
        return isScrolled;
    }

    /**
     * Returns null for inactive blocks, start_slot 0 or less, or blocks outside the window;
     * overlapping blocks are clamped, then every kept block is shifted so the window start becomes
     * slot 1. Example: maxSlot 11 scrolled gives window 4..11, and a block 3..5 becomes 4..5, then
     * 1..2.
     */
    private CourseBlock filterBlock(CourseBlock block) {
        CourseBlock block1 = null;
        int startSlot = getStartSlot(), endSlot = getEndSlot();
        if (block.start_slot > 0 && block.active) {
            if (block.start_slot >= startSlot && block.end_slot <= endSlot) {
                block1 = block.clone();
            } else if (block.start_slot <= endSlot && block.end_slot >= startSlot) {
                block1 = block.clone();
                block1.start_slot = Math.max(block1.start_slot, startSlot);
                block1.end_slot = Math.min(block1.end_slot, endSlot);
            }
            if (block1 != null) {
                block1.start_slot = block1.start_slot - (startSlot - 1);
                block1.end_slot =  block1.end_slot - (startSlot - 1);
            }
        }
        return block1;
    }

    /**
     * Order matters: the clip must precede drawing, the grid erases lines out of the background
     * drawn before it, blocks cover the grid, and the logo is drawn last.
     */
    public Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        clipToRoundRect(canvas);
        drawBackground(canvas);
        drawGrid(canvas);
        drawDayHeaders(canvas);
        drawSlotLabels(canvas);
        drawCourseBlocks(canvas);
        drawLogo(canvas);
        return bitmap;
    }

    private void clipToRoundRect(Canvas canvas) {
        if (!roundClip) return;
        float rr = context.getResources().getDimension(R.dimen.roundCornerRadius);
        Path mask = new Path();
        // With extra slots the mask extends one radius below the canvas, so only the top corners
        // end up rounded.
        mask.addRoundRect(hasExtraSlots() ? new RectF(0, 0, (int) canvasWidth, (int) canvasHeight + rr) : new RectF(0, 0, (int) canvasWidth, (int) canvasHeight), rr, rr, Path.Direction.CW);
        canvas.clipPath(mask);
    }

    private void drawBackground(Canvas canvas) {
        // White at the grid-opacity preference, default 0.6, giving alpha 153.
        canvas.drawColor(Color.argb((int) (255 * DefaultSPHelper.getInstance().getFloatPref(context.getString(R.string.sp_course_grid_opacity), 0.6f)), 255, 255, 255));
    }

    private void drawGrid(Canvas canvas) {
        Paint xferPaint = new Paint();
        xferPaint.setColor(0x33000000);
        xferPaint.setStrokeWidth(lineWidth);
        // DST_OUT with alpha 0x33 removes about 20% of the background alpha along each line rather
        // than painting a color, so lines show as more transparent strips.
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawLine(hourColumnWidth, lineWidth, hourColumnWidth, canvasHeight - lineWidth, xferPaint);
        canvas.drawLine(lineWidth, headerHeight, canvasWidth - lineWidth, headerHeight, xferPaint);

        // Seven separators between the eight rows; no lines are drawn between day columns.
        for (int i = 1; i < 8; i++) {
            float y = headerHeight + slotHeight * i;
            canvas.drawLine(lineWidth, y, canvasWidth - lineWidth, y, xferPaint);
        }
    }

    private void drawDayHeaders(Canvas canvas) {
        int nd = sevenDays ? 7 : 5;
        // With Sunday-first order and only five columns the loop starts at 1, skipping the first
        // position; computeBlockRect subtracts one in the same case to match.
        int start = sundayFirst && !sevenDays ? 1 : 0;
        float y = headerHeight / 2 + primaryTextPaint.getTextSize() / 2;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so todayIndex - 1 gives 0 for Sunday, matching
        // dayIndex where 0 selects the Sunday name.
        int todayIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int i = start; i < nd + start; i++) {
            // Centers one character by subtracting half the text size as its approximate width.
            int rawx = (int) (hourColumnWidth + dayWidth * (i - start + 0.5) - primaryTextPaint.getTextSize() / 2);
            int dayIndex = WeekUtil.convertDayIndex(i, sundayFirst);
            String dayName = dayIndex == 0 ? weekDayNames[6] : weekDayNames[dayIndex - 1];
            // Today's header gets a dark backdrop and white text without shadow; other days get
            // black text with a white shadow.
            if (dayIndex == todayIndex - 1) {
                Rect rect = new Rect();
                rect.left = (int) (hourColumnWidth + (i - start) * dayWidth) + 1;
                rect.right = (int) (rect.left + dayWidth) - 1;
                rect.top = 1;
                rect.bottom = (int) headerHeight - 1;
                Paint paint = new Paint();
                paint.setColor(0x99000000);
                canvas.drawRect(rect, paint);
                primaryTextPaint.setShadowLayer(0, 0, 0, 0xFFFFFFFF);
                primaryTextPaint.setColor(0xFFFFFFFF);
            } else {
                primaryTextPaint.setShadowLayer(3, 0, 0, 0xFFFFFFFF);
                primaryTextPaint.setColor(0xFF000000);
            }
            canvas.drawText(dayName, rawx, y, primaryTextPaint);
        }
    }

    private int getStartSlot() {
        // Scrolled shows the last eight slots, e.g. maxSlot 11 gives 4..11; otherwise slots 1..8.
        return isScrolled ? maxSlot - 7 : 1;
    }
    private int getEndSlot() {
        return isScrolled ? maxSlot : 8;
    }

    private void drawSlotLabels(Canvas canvas) {
        primaryTextPaint.setColor(0xFF000000);
        primaryTextPaint.setShadowLayer(3, 0, 0, 0xFFFFFFFF);
        float smallTs = primaryTextPaint.getTextSize();
        float largeTs = secondaryTextPaint.getTextSize();
        // Leftover row height is split into three gaps: time label baseline at space plus the
        // secondary size, number baseline one gap and the primary size further down. Example: row
        // 60 with sizes 14 and 10 gives space 12, baselines 22 and 48 below the row top.
        double space = Math.ceil((slotHeight - largeTs - smallTs) / 3);
        for (int i = 0; i < 8; i++) {
            String periodNumber = "" + (getStartSlot() + i);
            int y = (int) (headerHeight + slotHeight * i + smallTs + space * 2 + largeTs);
            float periodNumberWidth = primaryTextPaint.measureText(periodNumber);
            canvas.drawText(periodNumber, (int) ((hourColumnWidth - periodNumberWidth)/2), y, primaryTextPaint);
            // Slot numbers are 1-based while sectionLabels is 0-based; rows without a configured
            // time show only the number.
            if (i < sectionLabels.size() && getStartSlot() + i - 1 < sectionLabels.size()) {
                String time = sectionLabels.get(getStartSlot() + i -1);
                float timeWidth = secondaryTextPaint.measureText(time);
                y = (int) (headerHeight + slotHeight * i + space + largeTs);
                canvas.drawText(time, (int) ((hourColumnWidth - timeWidth) / 2), y, secondaryTextPaint);
            }
        }
    }

    private void drawCourseBlocks(Canvas canvas) {
        colorByName.clear();
        for (CourseBlock block : visibleBlocks) {
            // Same test as filterBlock, which already dropped blocks failing it.
            if (block.start_slot > 0 && block.active) {
                drawBlock(canvas, block);
            }
        }
    }

    private void drawLogo(Canvas canvas) {
        Drawable logo = context.getResources().getDrawable(R.drawable.ic_launcher);
        // Logo is a square as large as the smaller of the hour column width and header height,
        // centered in the top-left corner cell.
        float size = Math.min(hourColumnWidth, headerHeight);
        logo.setBounds(new Rect((int) (hourColumnWidth - size) / 2, (int) (headerHeight - size) / 2, (int) (hourColumnWidth + size) / 2, (int) (headerHeight + size) / 2));
        logo.draw(canvas);
    }

    private Rect computeBlockRect(CourseBlock block) {
        boolean sundayFirst = WeekUtil.getInstance().isSundayFirst();
        int x = block.getWeekIndex(sundayFirst);
        // Matches the column shift of drawDayHeaders when Sunday-first shows only five days.
        if (!sevenDays && sundayFirst) x--;
        // start_slot is 1-based after renumbering, e.g. slots 1..2 span from headerHeight to
        // headerHeight + 2 * slotHeight.
        int top = (int) (headerHeight + slotHeight * (block.start_slot - 1));
        int bottom = (int) (headerHeight + slotHeight * block.end_slot);
        int left = (int) (hourColumnWidth + dayWidth * x);
        int right = (int) (hourColumnWidth + dayWidth * (x + 1));
        return new Rect(left, top, right, bottom);
    }


    private void drawBlock(Canvas canvas, CourseBlock block) {
        Rect rect = computeBlockRect(block);
        int color;
        if (colorByName.containsKey(block.name)) color = colorByName.get(block.name);
        else {
            // A new name takes the palette entry at the count of names seen so far, so a ninth
            // distinct name reuses the first color.
            color = courseColors[colorByName.size() % courseColors.length];
            colorByName.put(block.name, color);
        }
        // Keeps the palette RGB and swaps in the preference alpha; at full opacity the opaque
        // palette color is used unchanged.
        if (blockAlpha < 255) {
            int red = (color & 0x00FF0000) >> 16;
            int green = (color & 0x0000FF00) >> 8;
            int blue = (color & 0x000000FF);
            color = Color.argb(blockAlpha, red, green, blue);
        }
        blockPaint.setColor(color);

        canvas.drawRect(rect, blockPaint);
        // A translucent white strip one line width tall marks the top edge, and a translucent dark
        // strip marks the bottom.
        borderPaint.setColor(0x40FFFFFF);
        canvas.drawRect(rect.left, rect.top, rect.right, rect.top + lineWidth, borderPaint);
        // Bottom
        borderPaint.setColor(0x254C4C4C);
        canvas.drawRect(rect.left, rect.bottom - lineWidth, rect.right, rect.bottom, borderPaint);

        drawBlockText(canvas, block, rect);
    }

    private void drawBlockText(Canvas canvas, CourseBlock block, Rect rect) {
        int y = (int) (rect.top + textPaint.getTextSize() + padding);
        int x = (int) (rect.left + padding);
        float maxWidth = dayWidth - 2 * padding;
        y = drawWrappedText(canvas, block.name, y, x, maxWidth, rect.bottom);
        // Room is drawn after the name, prefixed with "@", only if the name left room above the
        // block bottom.
        if (!TextUtils.isEmpty(block.room) && y + padding <= rect.bottom) {
            drawWrappedText(canvas, "@" + block.room, y, x, maxWidth, rect.bottom);
        }
    }

    /**
     * breakText gives how many characters fit in maxWidth; each line is drawn, then the baseline
     * moves down by the line spacing plus the text size. The first line is always drawn, and the
     * loop stops once the next baseline plus padding would pass alignBottom. If no character fits,
     * start stays put and only y grows until that check ends the loop. The returned baseline lets
     * the caller continue below.
     */
    private int drawWrappedText(Canvas canvas, String text, int y, int x, float maxWidth, int alignBottom) {
        for (int start = 0; start < text.length(); ) {
            int len = textPaint.breakText(text, start, text.length(), true, maxWidth, null);
            canvas.drawText(text, start, start + len, x, y, textPaint);
            start += len;
            y = (int) (y + lineSpacing) + (int) textPaint.getTextSize();
            if (y + padding > alignBottom) break;
        }
        return y;
    }
}
