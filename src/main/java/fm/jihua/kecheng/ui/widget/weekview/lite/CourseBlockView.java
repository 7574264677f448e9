/*
 * Draws one course block of the week grid as a TextView showing the course name and room, with a
 * prefix line for inactive courses. placeOnLayout computes the block's rectangle from
 * WeekViewParams and asks CourseBlockViewManager about overlap to choose the corner-flap look and
 * the child index. It then renders normal and pressed backgrounds into bitmaps and adds the view
 * to the FrameLayout at that rectangle. A block in today's current time slot in the expanded view
 * gets a 4dp shadow margin and a border. After each layout the text is re-cut so the room stays
 * visible, and a tap posts a CourseClickEvent on EventBus listing every block the manager finds at
 * the same day and rectangle.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.ui.widget.weekview.CourseClickEvent;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.weekstyle.Theme;
import fm.jihua.kecheng.ui.widget.weekview.WeekCanvasUtils;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.consts.DaysUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CourseBlockView extends TextView {

    /**
     * Single ellipsis character whose width ellipsizeText measures against the character it
     * replaces.
     */
    private static final String ELLIPSES = "\u2026";

    /**
     * Static, so it is shared by every instance; the key joins theme name and course id, keeping
     * one colour per course per theme across views.
     */
    private static final Map<String, Integer> colorCache = new HashMap<String, Integer>();
    /**
     * Holds manager.isTopmost from the last placement; when true, the block gets the cut corner
     * and its corner shadow.
     */
    private boolean isOverlapped;
    final CourseBlockViewManager manager;
    private final Paint fillPaint = new Paint();
    private final Path path = new Path();
    private final Paint highlightPaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private final Rect tmpRect = new Rect();
    private final Paint topLinePaint = new Paint();
    private final Paint bottomLinePaint = new Paint();

    /**
     * When true, onDraw paints an overlay drawable and the view is disabled.
     */
    private boolean shadow = false;

    {
        highlightPaint.setARGB(64, 255, 255, 255);
        shadowPaint.setARGB(39, 0, 0, 0);
        topLinePaint.setColor(0x40ffffff);
        bottomLinePaint.setColor(0x254c4c4c);
    }

    /**
     * Rectangle of the last placement, compared by updateLayout to skip needless rebuilds.
     */
    private final Rect lastRect = new Rect();

    /**
     * Inclusive on both ends, so a block over slots 3 to 4 matches current slot 3 or 4.
     */
    private boolean isCurrentTimeSlot() {
        int currentIndex = getCurrentTimeSlot();
        return courseBlock.start_slot <= currentIndex
                && courseBlock.end_slot >= currentIndex;
    }

    // 1-based index of the time slot containing the current time of day; 1 if none matches.
    private int getCurrentTimeSlot() {
        int result = 0;
        try {
            // Moving now onto the same fixed day the slot strings are parsed against leaves only
            // the time of day to compare.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, 2015);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            long now = cal.getTimeInMillis();

            // Each entry is read as a start and an end time in HH:mm form, at index 0 and 1.
            List<List<String>> timeSlots = DefaultSPHelper.getInstance().getTimeSlots();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm", Locale.getDefault());
            for (int i = 0; i < timeSlots.size(); i++) {
                Date startData, endData;
                // Only the first slot's window starts at its own start; every later window starts
                // at the previous slot's end, so a break counts toward the next slot. With slots
                // 08:00-08:45 and 08:55-09:40, the time 08:50 gives index 1 and the method returns
                // 2.
                if (i == 0) {
                    startData = sdf.parse("2015-01-01/" + timeSlots.get(0).get(0));
                } else {
                    startData = sdf.parse("2015-01-01/" + timeSlots.get(i - 1).get(1));
                }
                endData = sdf.parse("2015-01-01/" + timeSlots.get(i).get(1));

                if (now > startData.getTime() && now <= endData.getTime()) {
                    result = i;
                    break;
                }
            }
        } catch (Exception e) {
            // A parse failure or a short entry is logged and result stays 0, so the method returns
            // 1.
            AppLogger.logException(e);
        }
        return result + 1;
    }

    final CourseBlock courseBlock;
    private final WeekViewParams params;
    private final Theme theme;

    /**
     * Disabling the view also switches its background to the last, stateless entry of the state
     * list, since the pressed entry requires state_enabled.
     */
    public void setShowSadow(boolean flag) {
        shadow = flag;
        if (shadow) {

            setEnabled(false);
        } else {

            setEnabled(true);
        }
    }

    public CourseBlockView(Context context, CourseBlock block,
                           WeekViewParams params, Theme theme, CourseBlockViewManager manager) {
        super(context);
        this.courseBlock = block;
        this.params = params;
        this.theme = theme;
        this.manager = manager;
        // Sets the initial text and styling; ellipsizeText rewrites the text after each layout.
        updateText();

    }

    private void updateText() {
        String prefix = courseBlock.active ? "" : "[\u975e\u672c\u5468]\n";
        String text = prefix
                + courseBlock.name
                + (TextUtils.isEmpty(courseBlock.room) ? "" : "\n@"
                + courseBlock.room);

        setText(text);
        int padding = WeekViewParams.smallGap;
        setPadding(padding, padding, padding, padding);
        setIncludeFontPadding(false);
        setTextSize(12);
        setTextColor(Color.WHITE);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Rebuilding only when the rectangle changed avoids re-rendering bitmaps and re-adding the
     * view on every pass.
     */
    public void updateLayout(FrameLayout parent) {
        Rect rect = getRect();

        if (!lastRect.equals(rect)) {
            placeOnLayout(parent);
        }
    }

    public void placeOnLayout(FrameLayout parent) {
        Rect rect = getRect();

        lastRect.set(rect);

        // A topmost block, or one that overlaps nothing, goes to the end of the child list; others
        // go two places before the end.
        isOverlapped = manager.isTopmost(CourseBlockView.this);
        boolean shouldBringToFront = isOverlapped;

        if (!shouldBringToFront && !manager.hasOverlap(CourseBlockView.this)) {
            shouldBringToFront = true;
        }

        boolean currentDay = params.getDay() == courseBlock.getDay();

        boolean highlight = isHighlighted();

        final int shadowWidth;

        // Highlighted blocks grow by 4dp on each side to hold the shadow, and the padding grows by
        // the same amount so the text stays over the block itself.
        if (highlight) {
            shadowWidth = ImageHlp.dip2px(App.getAppContext(), 4.0);
            rect.left -= shadowWidth;
            rect.top -= shadowWidth;
            rect.right += shadowWidth;
            rect.bottom += shadowWidth;

            int extraPadding = shadowWidth + WeekViewParams.smallGap;
            setPadding(extraPadding, extraPadding, extraPadding, extraPadding);
        } else {
            int padding = WeekViewParams.smallGap;
            setPadding(padding, padding, padding, padding);
            shadowWidth = 0;
        }

        // Built after the rectangle is grown, so the bitmaps match the final view size.
        Compatibility.setBackgroundCompat(CourseBlockView.this,
                createStateDrawable(rect, shadowWidth, isOverlapped, highlight));

        setTextSize(currentDay && params.isExpanded() ? 14 : 11);

        // The listener is replaced on every placement and looks up blocks by the current rectangle
        // at tap time.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ArrayList<CourseBlock> p = manager.findBlocks(
                        courseBlock.getDay(), getRect());
                postClickEvent(p);
            }
        });

        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                rect.width(), rect.height(), Gravity.TOP);
        lps.topMargin = rect.top;
        lps.leftMargin = rect.left;

        // A view may belong to only one parent, so it is detached before addView; this also keeps
        // the child count below free of this view when it is re-added to the same parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(CourseBlockView.this);
        }

        int count = parent.getChildCount();

        // For example, 10 children give index 8; Math.max keeps the index at 0 when fewer than two
        // children exist.
        if (!shouldBringToFront) {
            count -= 2;
        }

        parent.addView(CourseBlockView.this, Math.max(0, count), lps);
    }

    /**
     * StateListDrawable uses the first matching entry, so pressed-and-enabled must come before
     * enabled, and the empty set comes last to catch the disabled state. The last parameter
     * receives the highlight flag.
     */
    public Drawable createStateDrawable(Rect rect, int shadowWidth, boolean isOverlapped, boolean currentTimeSlot) {
        StateListDrawable drawable = new StateListDrawable();
        int color = getBackgroundColor();
        int pressedColor = CommonUtils.getPressedColor(color);

        Drawable normalDrawable = createDrawable(rect, shadowWidth, isOverlapped, currentTimeSlot, color);
        Drawable pressDrawable = createDrawable(rect, shadowWidth, isOverlapped, currentTimeSlot, pressedColor);
        int[] pressedState = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled};
        drawable.addState(pressedState, pressDrawable);
        drawable.addState(new int[] {android.R.attr.state_enabled}, normalDrawable);
        drawable.addState(new int[] {}, normalDrawable);
        return drawable;

    }

    public Drawable createDrawable(Rect rect, int shadowWidth, boolean isOverlapped, boolean currentTimeSlot, int color) {
        // The bitmap spans the whole view, including the shadow margin, and the block is drawn
        // inset by shadowWidth inside it.
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Rect rect2 = new Rect(shadowWidth, shadowWidth, rect.width() - shadowWidth, rect.height() - shadowWidth);
        // Highlight layering: the shadow drawable over the full bitmap, then the block, then a
        // border drawable over the block area.
        if (currentTimeSlot) {
            Drawable shadow = getResources().getDrawable(2130837830);
            shadow.setBounds(0, 0, rect.width(), rect.height());
            shadow.draw(canvas);
            drawBlock(canvas, color, isOverlapped, rect2, theme);

            Drawable malmaceBorder = getResources().getDrawable(
                    2130837860);
            malmaceBorder.setBounds(rect2);
            malmaceBorder.draw(canvas);
        } else {
            drawBlock(canvas, color, isOverlapped, rect2, theme);
        }
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        return drawable;
    }

    /**
     * start_slot is passed minus one and end_slot as is, so slots 3 to 4 request getRangeRect(day,
     * day, 2, 4).
     */
    public Rect getRect() {
        return params.getRangeRect(courseBlock.getDay(), courseBlock.getDay(),
                courseBlock.start_slot - 1, courseBlock.end_slot);
    }

    public CourseBlock getCourseBlock() {
        return courseBlock;
    }

    /**
     * Active blocks take the next palette colour by cache size the first time their key is seen,
     * so colours follow the order in which blocks are first coloured and wrap around; with 5
     * colours the sixth new key gets index 0. Inactive blocks use a fixed grey.
     */
    public int getBackgroundColor() {
        int color;

        if (courseBlock.active) {
            String key = theme.name + "_" + courseBlock.id;

            if (colorCache.containsKey(key)) {
                color = colorCache.get(key);
            } else {

                String rgb = theme.timeGridConfig.gridColors[colorCache
                        .size() % theme.timeGridConfig.gridColors.length];
                color = WeekCanvasUtils.getInstance().parseColor(rgb);

                colorCache.put(key, color);
            }
        } else {
            color = 0xffb3b3b3;
        }

        return color;
    }

    /**
     * No event is posted when no block is found at the tapped position.
     */
    private void postClickEvent(ArrayList<CourseBlock> courseBlocks) {
        if (courseBlocks == null || courseBlocks.size() == 0) {
            return;
        }
        EventBus.getDefault().post(new CourseClickEvent(courseBlocks, params.isExpanded()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after the text, so the corner shadow and the disabled overlay sit on top of the
        // background and label.
        if (isOverlapped) {
            drawCornerShadow(canvas);
        }

        if (shadow) {
            Drawable shadow = getResources().getDrawable(2130837710);
            shadow.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            shadow.draw(canvas);
        }
    }

    public void drawBlock(Canvas canvas, int color, boolean isOverlapped,
                          Rect rect, Theme theme) {

        // Forces full opacity whatever alpha the palette colour had, and records the colour on the
        // block.
        color |= 0xff << 24;
        fillPaint.setColor(color);
        courseBlock.backColor = color;
        int clipRight = rect.right;

        // Overlapped blocks get the cut corner, and the top line stops short of it by mediumGap.
        if (isOverlapped) {
            drawCornerFlap(canvas, rect);
            clipRight = rect.right - WeekViewParams.mediumGap;
        } else {
            canvas.drawRect(rect, fillPaint);
        }
        canvas.drawRect(rect.left, rect.top, clipRight, rect.top + WeekViewParams.lineWidth,
                topLinePaint);
        canvas.drawRect(rect.left, rect.bottom - WeekViewParams.lineWidth, rect.right,
                rect.bottom, bottomLinePaint);
    }

    /**
     * Fills the rectangle with its top-right corner cut diagonally by mediumGap.
     */
    private void drawCornerFlap(Canvas canvas, Rect rect) {

        final int flipWidth = WeekViewParams.mediumGap;

        path.reset();
        path.moveTo(rect.left, rect.top);
        path.lineTo(rect.right - flipWidth, rect.top);
        path.lineTo(rect.right, rect.top + flipWidth);
        path.lineTo(rect.right, rect.bottom);
        path.lineTo(rect.left, rect.bottom);
        path.lineTo(rect.left, rect.top);
        canvas.drawPath(path, fillPaint);
    }

    /**
     * Paints two small triangles at the cut corner, a light one above the fold and a dark one
     * below, shifted by the highlight margin to line up with the inset block.
     */
    private void drawCornerShadow(Canvas canvas) {

        final int shadowOffset;
        if (isHighlighted()) {
            shadowOffset = ImageHlp.dip2px(App.getAppContext(), 4.0);
        } else {
            shadowOffset = 0;
        }

        Rect rect = getRect();

        Rect tmpRect = new Rect(shadowOffset, shadowOffset, rect.width() + shadowOffset,
                rect.height() + shadowOffset);

        final int flipWidth = WeekViewParams.mediumGap;

        path.reset();
        path.moveTo(tmpRect.right - flipWidth, tmpRect.top);
        path.lineTo(tmpRect.right - flipWidth, tmpRect.top + flipWidth);
        path.lineTo(tmpRect.right, tmpRect.top + flipWidth);
        path.lineTo(tmpRect.right - flipWidth, tmpRect.top);
        highlightPaint.setARGB(64, 255, 255, 255);
        canvas.drawPath(path, highlightPaint);

        path.reset();
        path.moveTo(tmpRect.right - flipWidth, tmpRect.top + flipWidth);
        path.lineTo(tmpRect.right, tmpRect.top + flipWidth);
        path.lineTo(tmpRect.right, tmpRect.top + flipWidth * 2);
        path.lineTo(tmpRect.right - flipWidth, tmpRect.top + flipWidth);
        shadowPaint.setARGB(39, 0, 0, 0);
        canvas.drawPath(path, shadowPaint);

    }

    /**
     * Applies only to an active block of today in the expanded view during the current slot while
     * the manager is showing. The block is then highlighted if it is topmost or overlaps nothing,
     * so within an overlapping group only the topmost one qualifies.
     */
    public boolean isHighlighted() {
        boolean highlight;
        if (courseBlock.active && params.isExpanded()
                && (courseBlock.getDay() == DaysUtils.getToday())
                && isCurrentTimeSlot() && manager.isShowing()) {
            highlight = isOverlapped ? isOverlapped : !manager
                    .hasOverlap(this);
        } else {
            highlight = false;
        }

        return highlight;
    }

    // Shortens the course name with an ellipsis so that the room line stays visible.
    private void ellipsizeText() {
        final int maxLines = 30;

        // A generous line limit lets the layout report how many lines the full text needs, read
        // below as prevLines.
        setLines(maxLines);

        String prefix = courseBlock.active ? "" : "[\u975e\u672c\u5468]\n";
        String name = prefix + courseBlock.name;

        StringBuilder contents = new StringBuilder();
        contents.append(name);
        contents.append(TextUtils.isEmpty(courseBlock.room) ? "" : "\n@"
                + courseBlock.room);
        String text = contents.toString();
        this.setText(text);

        final Layout layout = this.getLayout();

        // Must match the padding placeOnLayout sets, including the highlight margin.
        int padding = isHighlighted() ? ImageHlp.dip2px(App.getAppContext(), 4.0)
                + WeekViewParams.smallGap
                : WeekViewParams.smallGap;

        // For example, height 120, padding 4 and line height 16 give (120 - 8) / 16 = 7 lines.
        int visibleLines = (this.getMeasuredHeight() - padding * 2)
                / this.getLineHeight();
        final int namePos = name.length() - 1;
        final int roomPos = text.length() - 1;
        final int prevLines = layout.getLineCount();

        setMaxLines(visibleLines);
        final Paint paint = getPaint();

        final float ellipsesWidth = paint.measureText(ELLIPSES);
        int cutPos = namePos;
        int lineNo = -1;

        // Trimming happens only when the text overflows, there is a room line to protect and more
        // than one line fits.
        if (visibleLines < prevLines && !TextUtils.isEmpty(courseBlock.room)
                && visibleLines > 1) {
            lineNo = layout.getLineForOffset(namePos);
            // nameLine counts the lines up to the end of the name; roomLine counts the further
            // lines the room needs.
            int nameLine = lineNo + 1;
            lineNo = layout.getLineForOffset(roomPos);
            int roomLine = lineNo + 1 - nameLine;

            // A one-slot block keeps the last visible line for the room; with 3 visible lines and
            // a 4-line name, the name is cut at the end of line index 1.
            if (courseBlock.start_slot == courseBlock.end_slot) {
                if (nameLine > visibleLines - 1) {
                    lineNo = visibleLines - 1 - 1;
                    cutPos = layout.getLineEnd(lineNo);
                }
            } else if (params.getDay() == courseBlock.getDay()) {
                // On the current day the name keeps at least three lines, or more if the room
                // still leaves three; 8 visible lines and a 2-line room cut after line index 5.
                if (nameLine > 3) {
                    lineNo = 2;

                    if (visibleLines - roomLine >= 3) {
                        lineNo = visibleLines - roomLine - 1;
                    }
                    cutPos = layout.getLineEnd(lineNo);
                }
            } else {
                // On other days, when the room needs two lines and the name leaves fewer than two,
                // the name ends on line visibleLines - 3 so two lines remain for the room.
                if (visibleLines - nameLine < 2 && roomLine >= 2 && visibleLines > 2) {
                    lineNo = visibleLines - 2 - 1;
                    cutPos = layout.getLineEnd(lineNo);
                }
            }

            // Drops one character before the cut, or two when the ellipsis is wider than the last
            // one, so the ellipsis fits on that line.
            if (cutPos != namePos) {
                int offset = ellipsesWidth > paint.measureText(name.substring(cutPos - 1,
                        cutPos)) ? 2 : 1;
                text = name.substring(0, cutPos - offset) +
                        ELLIPSES + "\n@" + courseBlock.room;
            }
        }
        setText(text);
    }

    /**
     * Re-cut on every layout because the fit depends on the measured height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ellipsizeText();
    }

}
