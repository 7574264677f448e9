/*
 * Draws the dashed horizontal row lines of the week grid with one shared Paint and Path; the
 * public style fields are re-read and scaled on every draw, so changes take effect on the next
 * drawLines.
 */
package fm.jihua.kecheng.ui.table.excelpanel;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import fm.jihua.kecheng.ui.table.WeekViewParams;
import fm.jihua.kecheng.utils.CommonUtils;

public class LinePainter {
    private final Paint paint = new Paint();
    private final Path p = new Path();

    /**
     * Sizes are unscaled and pass through CommonUtils.getScaledImageSize at draw time; lineColor
     * goes through CommonUtils.parseColor.
     */
    public int strokeWidth = 2;
    public int dashLength = 6;
    public int dashGap = 6;
    public String lineColor = "229,229,229";

    private static LinePainter instance;

    public static LinePainter getInstance() {
        if (instance == null) {
            instance = new LinePainter();
        }
        return instance;
    }

    private LinePainter() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void applyPaintStyle() {
        DashPathEffect effect = new DashPathEffect(new float[]{CommonUtils.getScaledImageSize(dashLength),
                CommonUtils.getScaledImageSize(dashGap)}, 1.0f);
        int color = CommonUtils.parseColor(lineColor);
        int p = CommonUtils.getScaledImageSize(strokeWidth);
        paint.setColor(color);
        paint.setStrokeWidth(p);
        paint.setPathEffect(effect);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void drawLines(Canvas canvas, WeekViewParams params) {
        applyPaintStyle();
        // Lines sit at the bottom of each row plus one more: slot height 100 and 3 rows give y =
        // 100, 200, 300 and 400, each spanning the canvas width.
        float anchor = params.getSlotHeight();
        for (int i = 0; i <= params.getRowCount(); i++) {
            p.reset();
            p.moveTo(0, anchor);
            p.lineTo(canvas.getWidth(), anchor);
            canvas.drawPath(p, paint);
            anchor += params.getSlotHeight();
        }
    }
}
