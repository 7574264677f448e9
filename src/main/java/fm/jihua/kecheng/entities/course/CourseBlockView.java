/*
 * Draws one course as a coloured text block in a weekly timetable and places it inside a
 * FrameLayout. The constructor sets the text. addOrUpdate then sizes and positions the view from
 * WeekViewParams, restacks it, and installs a generated bitmap background: a rounded rectangle, or
 * a shape with a cut top-right corner when the manager reports it as tucked. onLayout re-fits the
 * name and room text to the block height, and onDraw adds the fold triangle over a tucked block.
 * Colours come from a static map shared by all instances. mIsTucked is set in addOrUpdate and
 * later read by isHighlight and onDraw.
 */
package fm.jihua.kecheng.entities.course;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.table.CourseBlockViewManager;
import fm.jihua.kecheng.ui.table.WeekViewParams;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.Compatibility;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.DaysUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CourseBlockView extends AppCompatTextView {

    /**
     * Shared by every instance and keyed by course id, so all blocks of one course get the same
     * colour. This class never clears it, so colours are assigned in the order course ids are
     * first seen.
     */
    private static final Map<String, Integer> mCourseColorMap = new HashMap<>();
    CourseBlockViewManager mManager;
    public CourseBlock mCourseBlock;
    private WeekViewParams mParams;
    private Context mContext;
    private boolean mIsTucked;
    private final Path mTuckedPath = new Path();
    private final Paint mTuckedPaint = new Paint();
    private final Paint mTuckedShadowPaint = new Paint();
    private final Paint mPaint = new Paint();
    /**
     * Palette of "r,g,b" strings, picked in rotation by getBackgroundColor.
     */
    String[] colors = new String[]{"169,213,60", "56,211,169",
            "255,169,65", "255,134,147",
            "239,130,110", "100,186,255",
            "111,137,227", "255,212,64", "184,150,231"};
    /**
     * Used for inactive blocks once the semester has started. It is never stored in the colour
     * map, so it does not advance the palette rotation.
     */
    String unActiveColor = "213,213,213";

    public CourseBlockView(Context context, CourseBlock courseBlock, WeekViewParams params, CourseBlockViewManager courseBlockViewManager) {
        super(context);
        this.mContext = context;
        this.mManager = courseBlockViewManager;
        // mTuckedPaint is semi-transparent white; drawTucked2 later raises its alpha before
        // drawing the fold.
        this.mTuckedPaint.setARGB(64, 255, 255, 255);
        mTuckedShadowPaint.setARGB(0x27, 0, 0, 0);
        this.mCourseBlock = courseBlock;
        this.mParams = params;
        this.init();
    }

    private void init() {
        String prefix;
        // Inactive blocks get a fixed bracketed prefix on its own line above the name.
        if (mCourseBlock.active) {
            prefix = "";
        } else {
            prefix = "[非本周]\n";
        }
        // The room, when present, goes on a new line after "@"; an empty or null room adds
        // nothing.
        setText(prefix + mCourseBlock.name + (TextUtils.isEmpty(mCourseBlock.room) ? "" : "\n@" + mCourseBlock.room));
        setIncludeFontPadding(false);

        setTextSize(12);
        setTextColor(Color.WHITE);
        setEllipsize(TextUtils.TruncateAt.END);

    }

    public void updateLayout(FrameLayout frameLayout) {
        addOrUpdate(frameLayout);
    }

    public CourseBlock getCourseBlock() {
        return mCourseBlock;
    }

    public Rect getRect() {
        // Start and end slots are both passed for the block's own day. The start is reduced by
        // one, so a block for slots 3 to 4 asks for the range 2 to 4.
        Rect rect = mParams.getRectForRange(mCourseBlock.getDay(), mCourseBlock.getDay(), mCourseBlock.start_slot - 1, mCourseBlock.end_slot);
        return rect;
    }

    public void addOrUpdate(FrameLayout view) {
        setPadding(WeekViewParams.PADDING_SMALL, WeekViewParams.PADDING_SMALL, WeekViewParams.PADDING_SMALL, WeekViewParams.PADDING_SMALL);
        Rect rect = getRect();

        // Compared with the selected day, not today, to choose the larger text size in seven-day
        // mode.
        boolean isCurrent = mParams.getSelectedDay() == mCourseBlock.getDay();

        int pxValue = getResources().getDimensionPixelOffset(R.dimen.course_block_shadow);
        // Must be set before isHighlight is called below, because isHighlight reads mIsTucked.
        mIsTucked = mManager.isDisplayed(this);
        // A block gets a shadow when it is tucked or overlaps no other block.
        boolean hasShadow = mIsTucked || !mManager.hasOverlap(this);
        boolean isHighlight = isHighlight();

        Drawable bgDrawable = createBgSelectorDrawable(rect, pxValue, mIsTucked, isHighlight, hasShadow);
        Compatibility.setBackgroundCompat(this, bgDrawable);

        if (!mParams.isSevenDayMode()) {
            setTextSize(14);
        } else {
            // In seven-day mode the selected day's blocks use 12sp when today-highlighting is on,
            // and all others use 11sp.
            setTextSize(isCurrent && mParams.isHighlightToday() ? 12 : 11);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP);
        params.topMargin = rect.top;
        params.leftMargin = rect.left;

        //先移除
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        //再添加到父容器，无阴影时放在第一个
        int childCount = view.getChildCount();

        // Blocks without a shadow go to index 0 so they are drawn beneath siblings. Other blocks
        // are appended and drawn on top.
        if (!hasShadow) {
            childCount = 0;
        }

        // The view was detached just before, so it can be added again here without a parent
        // conflict.
        view.addView(this, childCount, params);

        setEllipsize(TextUtils.TruncateAt.END);
    }

    /*
        return the selector drawable which includes normal state drawable and pressed state drawable
     */
    public Drawable createBgSelectorDrawable(Rect rect, int pxValue, boolean isTucked, boolean isHighlight, boolean hasShadow) {
        StateListDrawable itemSelector = new StateListDrawable();


        int backgroundColor = getBackgroundColor();
        // Records the chosen colour on the block as a side effect, for other code that reads
        // backColor.
        mCourseBlock.backColor = backgroundColor;

        int darkeningBackgroundColor = CommonUtils.darkenColor(backgroundColor);

        Drawable normalDrawable = createBgDrawable(rect, pxValue, isTucked, isHighlight, backgroundColor, hasShadow);
        Drawable pressDrawable = createBgDrawable(rect, pxValue, isTucked, isHighlight, darkeningBackgroundColor, hasShadow);
        // StateListDrawable uses the first state set that matches, so pressed+enabled must come
        // before enabled-only. The empty set at the end covers the disabled state.
        itemSelector.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressDrawable);
        itemSelector.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        itemSelector.addState(new int[]{}, normalDrawable);

        return itemSelector;
    }

    public int getBackgroundColor() {
        int backgroundColor;
        // Before the semester starts, every block gets its course colour, even an inactive one.
        if (!SemesterUtil.getInstance().hasStarted() || mCourseBlock.active) {
            String key = mCourseBlock.id;
            if (mCourseColorMap.containsKey(key)) {
                backgroundColor = mCourseColorMap.get(key);
            } else {
                // A new id takes the palette entry at map size mod 9. The first course gets
                // colors[0], the ninth colors[8], and the tenth wraps back to colors[0].
                int value = mCourseColorMap.size() % colors.length;
                backgroundColor = CommonUtils.parseRgbColor(colors[value]);
                mCourseColorMap.put(key, backgroundColor);
            }
        } else {
            backgroundColor = CommonUtils.parseRgbColor(unActiveColor);
        }
        return backgroundColor;
    }

    /*
        create a background drawable which has rounded corners, shadow and highlight on current course
     */
    public Drawable createBgDrawable(Rect rect, int margin, boolean isTucked, boolean isHighlight, int color, boolean hasShadow) {

        // The bitmap is the full block size; Bitmap.createBitmap throws if the rect has zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The shape is inset by margin on every side, leaving room for the shadow or the highlight
        // mask around it.
        Rect rectAfterMargin = new Rect(margin, margin, rect.width() - margin, rect.height() - margin);
        // When highlighted, the mask is drawn first over the whole bitmap, then the fill, then the
        // corner drawable over the inset area, so the corners sit on top.
        if (isHighlight) {
            Drawable drawable = getResources().getDrawable(R.drawable.class_shadow_mask);
            drawable.setBounds(0, 0, rect.width(), rect.height());
            drawable.draw(canvas);
            drawBackground(canvas, color, isTucked, rectAfterMargin, hasShadow);
            Drawable corners = getResources().getDrawable(R.drawable.currnet_course_corners);
            corners.setBounds(rectAfterMargin);
            corners.draw(canvas);
        } else {
            drawBackground(canvas, color, isTucked, rectAfterMargin, hasShadow);
        }
        return new BitmapDrawable(getResources(), bitmap);
    }

    /*
        draw solid part of the background and tucked part
     */
    public void drawBackground(Canvas canvas, int color, boolean isTucked, Rect rect, boolean hasShadow) {
        // Combines the block colour bitwise with the colour resource; the result is used for both
        // the shadow and the fill.
        int premultipliedColor = color | mContext.getResources().getColor(R.color.black);

        // The paint is a shared field, so the shadow layer must be cleared explicitly or a
        // previous call's shadow would remain.
        if (hasShadow) {
            mPaint.setShadowLayer(WeekViewParams.CORNER_RADIUS, 0, 0, premultipliedColor);
        } else {
            mPaint.clearShadowLayer();
        }

        mPaint.setColor(premultipliedColor);

        if (isTucked) {
            drawTucked(canvas, rect);
        } else {
            // Corners are rounded with LINE_WIDTH as the radius, not CORNER_RADIUS, which only
            // sets the shadow blur.
            canvas.drawRoundRect(new RectF(rect), WeekViewParams.LINE_WIDTH, WeekViewParams.LINE_WIDTH, mPaint);
        }
    }

    /*
        create tucked shape with rounded corners and a cut top right corner
        @param rect rect after margin
     */
    private void drawTucked(Canvas canvas, Rect rect) {
        int tucked = WeekViewParams.PADDING_LARGE;
        // The path is a reused field, so it is reset before every build.
        mTuckedPath.reset();

        // Outline: the top edge stops PADDING_LARGE short of the right edge, and a diagonal joins
        // it to a point the same distance down the right edge. The other three corners are inset
        // by LINE_WIDTH.
        mTuckedPath.moveTo(rect.left + WeekViewParams.LINE_WIDTH, rect.top);
        mTuckedPath.lineTo(rect.right - tucked, rect.top);
        mTuckedPath.lineTo(rect.right, rect.top + tucked);

        mTuckedPath.lineTo(rect.right, rect.bottom - WeekViewParams.LINE_WIDTH);
        mTuckedPath.lineTo(rect.right - WeekViewParams.LINE_WIDTH, rect.bottom);
        mTuckedPath.lineTo(rect.left + WeekViewParams.LINE_WIDTH, rect.bottom);
        mTuckedPath.lineTo(rect.left, rect.bottom - WeekViewParams.LINE_WIDTH);
        mTuckedPath.lineTo(rect.left, rect.top + WeekViewParams.LINE_WIDTH);


        // Circles of radius LINE_WIDTH at the three inset corners fill them in, so those corners
        // look rounded and the cut corner stays sharp.
        mTuckedPath.addCircle(rect.left + WeekViewParams.LINE_WIDTH, rect.top + WeekViewParams.LINE_WIDTH, WeekViewParams.LINE_WIDTH, Path.Direction.CW);
        mTuckedPath.addCircle(rect.right - WeekViewParams.LINE_WIDTH, rect.bottom - WeekViewParams.LINE_WIDTH, WeekViewParams.LINE_WIDTH, Path.Direction.CW);
        mTuckedPath.addCircle(rect.left + WeekViewParams.LINE_WIDTH, rect.bottom - WeekViewParams.LINE_WIDTH, WeekViewParams.LINE_WIDTH, Path.Direction.CW);

        canvas.drawPath(mTuckedPath, mPaint);

    }

    /*
        create tucked shape which includes the hypotenuse of tucked corner
     */
    private void drawTucked2(Canvas canvas) {
        int margin = getResources().getDimensionPixelOffset(R.dimen.course_block_shadow);
        if (isHighlight()) {
            margin = ImageHlp.dpToPx(App.getInstance(), 4.0);
        }
        Rect rect = getRect();
        Rect rectAfterMargin = new Rect(margin, margin, rect.width() - margin, rect.height() - margin);

        int tucked = WeekViewParams.PADDING_LARGE;
        mTuckedPath.reset();

        // A right triangle over the cut corner: its vertex is at (right - tucked, top + tucked),
        // and its legs reach the top edge and the right edge.
        mTuckedPath.moveTo(rectAfterMargin.right - tucked, rectAfterMargin.top);
        mTuckedPath.lineTo(rectAfterMargin.right - tucked, rectAfterMargin.top + tucked);  //tucked
        mTuckedPath.lineTo(rectAfterMargin.right, rectAfterMargin.top + tucked);

        mTuckedPath.lineTo(rectAfterMargin.right - tucked, rectAfterMargin.top);
        // Raises the paint alpha from the constructor's 64 to 80 each time before the triangle is
        // drawn.
        mTuckedPaint.setARGB(80, 255, 255, 255);
        canvas.drawPath(mTuckedPath, mTuckedPaint);
    }

    public boolean isHighlight() {
        // Needs every condition: an active block, highlighting enabled, the block on today's
        // weekday, the current time inside its slots, the manager enabled, and a block that is
        // tucked or not overlapped. The last condition is the same one addOrUpdate uses for the
        // shadow.
        return mCourseBlock.active
                && mParams.isHighlightToday()
                && mCourseBlock.getDay() == DaysUtils.getToday()
                && isCurrent()
                && mManager.getEnabled()
                && (mIsTucked || !mManager.hasOverlap(this));
    }

    private boolean isCurrent() {
        int now = getCurrentTimeSlot();
        // Slots are 1-based and inclusive at both ends, so a block for slots 3 to 4 is current
        // while getCurrentTimeSlot returns 3 or 4.
        return (mCourseBlock.start_slot <= now && mCourseBlock.end_slot >= now);
    }

    private int getCurrentTimeSlot() {
        int currentTime = 0;
        try {
            // The date is moved to 2015-01-01 so that only the time of day is compared with the
            // times configured below, which are parsed on that same date.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2015);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            long currentTimeMillis = calendar.getTimeInMillis();
            List<List<String>> timeConfig = DefaultSPHelper.getInstance().getClassTimeList();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm", Locale.getDefault());
            // Each entry holds a slot's start and end times. Slot i covers the time after the
            // previous slot's end, or after its own start for the first slot, up to and including
            // its own end. With slots 08:00–08:45 and 08:55–09:40, 08:50 falls in slot i = 1.
            for (int i = 0; i < timeConfig.size(); i++) {
                Date start, end;
                if (i == 0) {
                    start = sdf.parse("2015-01-01/" + timeConfig.get(i).get(0));
                } else {
                    start = sdf.parse("2015-01-01/" + timeConfig.get(i - 1).get(1));
                }
                end = sdf.parse("2015-01-01/" + timeConfig.get(i).get(1));
                // The start bound is exclusive, so a time exactly at the first slot's start
                // matches nothing.
                if (currentTimeMillis > start.getTime() && currentTimeMillis <= end.getTime()) {
                    currentTime = i;
                    break;
                }
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        // Returns the 1-based slot number. If no slot matches or parsing fails, currentTime stays
        // 0 and the result is 1.
        return currentTime + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fold triangle is drawn after the text, so it covers any text in the top-right
        // corner.
        if (mIsTucked) {
            drawTucked2(canvas);
        }
    }


    private void initLines() {
        // A large line count is set before the text is reset, so the layout read below can count
        // every line of the full text.
        setLines(30);

        String name;
        if (SemesterUtil.getInstance().hasStarted()) {
            if (mCourseBlock.active) {
                name = mCourseBlock.name;
            } else {
                name = "[非本周]\n" + mCourseBlock.name;
            }
        } else {
            name = mCourseBlock.name;
        }
        String text = name + (TextUtils.isEmpty(mCourseBlock.room) ? "" : "\n@" + mCourseBlock.room);
        setText(text);

        Layout layout = getLayout();

        int padding;
        if (isHighlight()) {
            padding = ImageHlp.dpToPx(App.getInstance(), 4.0) + WeekViewParams.PADDING_SMALL;
        } else {
            padding = WeekViewParams.PADDING_SMALL;
        }
        // Counts how many whole lines fit inside the vertical padding: a height of 200px, padding
        // 10 and line height 30 give 180 / 30 = 6.
        int maxLines = (getMeasuredHeight() - 2 * padding) / getLineHeight();
        int nameLength = name.length();
        int fullTextLength = text.length();
        int realLineNum = layout.getLineCount();

        setMaxLines(maxLines);

        Paint paint = getPaint();
        float tailBlankWidthLimit = paint.measureText("…");

        // Text is trimmed only when it overflows, a room exists, and more than one line fits; in
        // all other cases the text set above is used unchanged.
        if (maxLines < realLineNum && !TextUtils.isEmpty(mCourseBlock.room) && maxLines > 1) {
            int nameLineNum = layout.getLineForOffset(nameLength - 1) + 1;
            int roomLineNum = layout.getLineForOffset(fullTextLength - 1) + 1 - nameLineNum;

            // By default only the last character of the name is dropped. Blocks spanning several
            // slots whose name runs past two lines instead cut at the end of a whole line.
            int cutTextIndex = nameLength - 1;
            //多节连上
            if (mCourseBlock.start_slot != mCourseBlock.end_slot) {
                Day today = mParams.getSelectedDay();
                Day classDay = mCourseBlock.getDay();
                if (nameLineNum > 2) {
                    if (maxLines - roomLineNum < 2) {
                        cutTextIndex = layout.getLineEnd(1);
                    } else {
                        cutTextIndex = layout.getLineEnd(maxLines - roomLineNum - 1);
                    }
                }
            }

            AppLogger.log("coursename", name);
            if (cutTextIndex < name.length()) {
                float width = paint.measureText(name.substring(cutTextIndex > 1 ? (cutTextIndex - 1) : 0, cutTextIndex));
                // If the last kept character is narrower than the ellipsis, two characters are
                // dropped to make room; otherwise one. The index never drops below 1, so at least
                // one character of the name stays.
                cutTextIndex = tailBlankWidthLimit > width ? (cutTextIndex > 2 ? (cutTextIndex - 2) : 1) : (cutTextIndex > 1 ? (cutTextIndex - 1) : 1);
                text = name.substring(0, cutTextIndex) + "…" + "\n@" + mCourseBlock.room;
            } else {
                text = name + mCourseBlock.room;
            }
        }

        setText(text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The text is re-fitted on every layout pass because the available height is known only
        // after measuring.
        initLines();
    }
}
