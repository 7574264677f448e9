/*
 * Draws a full-size dark mask, draws the selected rectangle with a paint that uses PorterDuff
 * color filter and transfer modes, and then draws a focused-cell drawable over that rectangle.
 * WeekViewMenu passes the rectangle in screen coordinates with setSelectRect, and the drawable's
 * bounds follow it.
 */
package fm.jihua.kecheng.ui.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.AppLogger;

/**
 * 点击课之后的菜单view（显示在背景上）
 * 点击添加课程后，课程高亮，然后背景变暗。
 */
public class WeekViewMenuBgView extends View {
    /**
     * Kept as its own instance and filled with set, so later changes to the caller's rect do not
     * move the selection.
     */
    private final Rect selectRect = new Rect();
    private OnEmptyAreaClickListener emptyAreaClickListener;
    private Paint paint = new Paint();
    /**
     * 遮罩颜色 0xB2000000
     */
    private final int maskColor = Color.argb(178, 0, 0, 0);

    private final PointF downPoint = new PointF();
    private final PointF lastPoint = new PointF();
    private boolean hasPendingTouch;
    private int touchSlopSquared;

    private Drawable focusedDrawable = null;


    public WeekViewMenuBgView(Context context) {
        super(context);
        init();
    }

    public WeekViewMenuBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeekViewMenuBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //用遮罩颜色以 DST_OUT 规则过滤画笔，选中区域不被遮罩
        paint.setColorFilter(new PorterDuffColorFilter(maskColor, PorterDuff.Mode.DST_OUT));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(0x00FFFFFF);
        //设置alpha 透明度 0 完全透明
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        ViewConfiguration config = ViewConfiguration.get(getContext());
        int touchSlop = config.getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;

        // The drawable comes from the application instance's resources, not from this view's
        // context.
        focusedDrawable = App.getInstance().getResources().getDrawable(R.drawable.timetable_cell_focused_bg);

        setEnabled(true);
        setClickable(true);
    }

    /**
     * 设置空白区域点击监听
     * @param listener
     */
    public void setOnEmptyAreaClickListener(OnEmptyAreaClickListener listener) {
        emptyAreaClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any exception while drawing is logged and drawing of this frame stops, instead of the
        // exception being thrown.
        try {
            canvas.save();
            //绘制遮罩背景
            canvas.drawColor(maskColor);
            //在选中区域绘制
            canvas.drawRect(selectRect, paint);
            //在选中区域上绘制高亮背景
            focusedDrawable.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    /**
     * 设置选中区域
     * @param rect
     */
    public void setSelectRect(Rect rect) {
        // Empty or unchanged rects are ignored, so the previous selection and drawable bounds stay
        // in place; this method does not request a redraw itself.
        if (!selectRect.equals(rect) && !rect.isEmpty()) {
            selectRect.set(rect);
            //设置选中图标的位置
            focusedDrawable.setBounds(selectRect);
        }
    }

    public interface OnEmptyAreaClickListener {
        void onClick();
    }
}
