package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.Calendar;

/**
 * Draws the bitmaps of the 4x4 week widgets, sized from the screen width (a 4x4 widget is about
 * the screen wide): the rounded title background, the week title row (week number and the day
 * names, today highlighted) and the background of the course list. Text size and opacity follow
 * the widget settings (R.string.widget_text_size, widget_bg_alpha).
 */
public class WidgetDrawer {
    /** The week title row: "第N周" and the day names. */
    public static final int TYPE_WEEK_TITLE = 1;
    /** A plain background of the list size. */
    public static final int TYPE_BACKGROUND = 2;
    /** The rounded background behind the title row. */
    public static final int TYPE_TITLE_BACKGROUND = 3;

    private static final String[] DAY_NAMES = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    private static final int TITLE_COLOR = 0xFF7D63DA;

    private final Context context;
    private final float density;
    private final int width;
    private final int titleHeight;
    private final int listHeight;
    /** Whether the week title draws "第N周" itself (the earlier widget has no text view for it). */
    private boolean showWeekNumber;
    /**
     * Keys of the text size and opacity: those of ui.setting.KechengAppWidgetSettingsActivity, or,
     * while render() draws for the earlier widget, those of the earlier settings screen.
     */
    private int textSizeKey = R.string.widget_text_size;
    private int alphaKey = R.string.widget_bg_alpha;
    private float defaultAlpha = 0.8f;

    public WidgetDrawer(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density > 0 ? dm.density : 1f;
        int screenWidth = dm.widthPixels > 0 ? dm.widthPixels : (int) (320 * density);
        width = Math.max((int) (screenWidth - 16 * density), 1);
        titleHeight = Math.max((int) (36 * density), 1);
        listHeight = Math.max((int) (width * 1.0f) - titleHeight, 1);
    }

    /**
     * As drawBitmap, for the earlier 4x4 widget: the week number is drawn into the week title and
     * the earlier settings screen's text size and opacity apply.
     */
    public Bitmap render(int type) {
        showWeekNumber = true;
        textSizeKey = R.string.SP_WIDGET_TEXT_SIZE;
        alphaKey = R.string.SP_WIDGET_BG_ALPHA;
        defaultAlpha = 0.6f;
        try {
            return drawBitmap(type);
        } finally {
            showWeekNumber = false;
            textSizeKey = R.string.widget_text_size;
            alphaKey = R.string.widget_bg_alpha;
            defaultAlpha = 0.8f;
        }
    }

    public Bitmap drawBitmap(int type) {
        switch (type) {
            case TYPE_WEEK_TITLE:
                return drawWeekTitle(WeekUtil.getInstance().getTodayWeekNumber());
            case TYPE_TITLE_BACKGROUND:
                return drawTitleBackground();
            default:
                return createBackgroundBitmap();
        }
    }

    /** A transparent bitmap of the list area; the caller paints it (e.g. with the set alpha). */
    public Bitmap createBackgroundBitmap() {
        return Bitmap.createBitmap(width, listHeight, Bitmap.Config.ARGB_8888);
    }

    private Bitmap drawTitleBackground() {
        Bitmap bitmap = Bitmap.createBitmap(width, titleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(TITLE_COLOR);
        paint.setAlpha((int) (255 * getBackgroundAlpha()));
        float radius = 6 * density;
        canvas.drawRoundRect(new RectF(0, 0, width, titleHeight + radius), radius, radius, paint);
        return bitmap;
    }

    /**
     * "第N周" in the first column, then one column per day (Monday or Sunday first, as the
     * timetable is set), today's column highlighted.
     */
    private Bitmap drawWeekTitle(int week) {
        Bitmap bitmap = Bitmap.createBitmap(width, titleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float columnWidth = width / 8f;
        float baseline = titleHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The 4x4 widget shows the week number in its own text view over the first column.
        if (showWeekNumber) {
            canvas.drawText(week > 0 ? "第" + week + "周" : "假期", columnWidth / 2f, baseline, textPaint);
        }

        boolean sundayFirst = WeekUtil.getInstance().isFirstDaySunday();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        Paint highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlight.setColor(0x55FFFFFF);
        for (int column = 0; column < 7; column++) {
            int day = sundayFirst ? column : (column + 1) % 7;
            float left = columnWidth * (column + 1);
            if (day == today) {
                canvas.drawRoundRect(new RectF(left + 2, 4, left + columnWidth - 2, titleHeight - 4), 4 * density,
                        4 * density, highlight);
            }
            canvas.drawText(DAY_NAMES[day], left + columnWidth / 2f, baseline, textPaint);
        }
        return bitmap;
    }

    /** Text size of the widget settings (sp, default 12) in pixels. */
    public float getTextSize() {
        int sp = DefaultSPHelper.getInstance().getIntPref(context.getString(textSizeKey), 12);
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Background opacity of the widget settings, 0..1 (default 0.8; 0.6 on the earlier screen). */
    public float getBackgroundAlpha() {
        float alpha = DefaultSPHelper.getInstance().getFloatPref(context.getString(alphaKey), defaultAlpha);
        return Math.max(0f, Math.min(1f, alpha));
    }
}
