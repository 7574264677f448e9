/*
 * Draws the separator marks of the week grid in one of three styles, chosen by
 * gridViewConfig.separatorTagShape: "line", "cross" or "dashed"; any other value draws nothing.
 * Every style walks the same grid. Rows are params.getRowHeight() tall. Columns are
 * params.getDayWidth() wide, except the column whose day equals params.getDay() while
 * params.isExpanded() is set, which is getWideDayWidth() wide. Before drawing, each branch runs
 * its setup method, which rewrites the shared paints from the config passed in.
 */
package fm.jihua.kecheng.ui.widget.weekview.painter;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.weekstyle.GridViewConfig;
import fm.jihua.kecheng.ui.widget.weekview.WeekCanvasUtils;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.consts.DaysUtils;

/**
 * A single lazily created instance holds the paints and the path, so successive calls reuse them.
 * The settings each mode depends on are reset from the config on every drawSeparators call.
 */
public class LinePainter {
    private static LinePainter instance;
    private final Paint dashedPaint;
    private final Paint crossPaint;
    private final Paint linePaint;
    private final Paint tickPaint;
    /**
     * Used only by dashed mode. It is reset before each line so that earlier segments are not
     * stroked again.
     */
    private final Path path;

    private LinePainter() {
        dashedPaint = new Paint();
        crossPaint = new Paint();
        linePaint = new Paint();
        tickPaint = new Paint();
        path = new Path();

        dashedPaint.setAntiAlias(true);
        dashedPaint.setStyle(Paint.Style.STROKE);

        crossPaint.setAntiAlias(true);

        linePaint.setAntiAlias(true);
    }

    public static LinePainter getInstance() {
        if (instance == null) {
            instance = new LinePainter();
        }
        return instance;
    }

    private void setupCrossPaint(GridViewConfig gridViewConfig) {
        // Colour comes from the shared separatorTagColor, and width from cross.crossLineWidth
        // after WeekCanvasUtils.getSafeSize.
        int lineColor = WeekCanvasUtils.getInstance().parseColor(gridViewConfig.separatorTagColor);
        int lineWidth = WeekCanvasUtils.getInstance().getSafeSize(gridViewConfig.cross.crossLineWidth);

        crossPaint.setColor(lineColor);
        crossPaint.setStrokeWidth(lineWidth);
    }

    private void setupDashedPaint(GridViewConfig gridViewConfig) {
        // set dashedPaint properties
        DashPathEffect effect = new DashPathEffect(new float[]{WeekCanvasUtils.getInstance().getSafeSize
                (gridViewConfig.dashed.lineLength), WeekCanvasUtils.getInstance().getSafeSize
                (gridViewConfig.dashed.spaceLength)}, 1);
        int lineColor = WeekCanvasUtils.getInstance().parseColor(gridViewConfig.separatorTagColor);
        int lineWidth = WeekCanvasUtils.getInstance().getSafeSize(gridViewConfig.dashed.lineWidth);

        dashedPaint.setColor(lineColor);
        dashedPaint.setStrokeWidth(lineWidth);
        dashedPaint.setPathEffect(effect);
        dashedPaint.setStyle(Paint.Style.STROKE);
    }

    private void setupLinePaint(GridViewConfig gridViewConfig) {
        int lineColor = WeekCanvasUtils.getInstance().parseColor(gridViewConfig.separatorTagColor);
        int lineWidth = WeekCanvasUtils.getInstance().getSafeSize(gridViewConfig.line.lineWidth);

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);

        // ticks are only avaliable on line mode
        tickPaint.setColor(lineColor);
        // The tick width is fixed at 1dp whatever line.lineWidth is, so ticks stay thin on thick
        // lines.
        tickPaint.setStrokeWidth(ImageHlp.dip2px(App.getInstance(), 1.0));
    }

    public void drawSeparators(Canvas canvas, GridViewConfig gridViewConfig, WeekViewParams params) {
        if ("line".equals(gridViewConfig.separatorTagShape)) {
            // Line mode draws one solid line at the bottom of each row from 1 to getWeekIndex(),
            // plus a short vertical tick at every column's right edge.
            setupLinePaint(gridViewConfig);

            int lineWidth = WeekCanvasUtils.getInstance().getSafeSize(gridViewConfig.line.lineWidth);

            // draw all stripes
            int stickLength = ImageHlp.dip2px(App.getInstance(), 3.0);
            // The width covers one wide column and dayCount-1 normal ones. For example, dayWidth
            // 100, dayCount 7 and wideDayWidth 160 give 6*100+160 = 760.
            int tickFullWidth = params.getDayWidth() * (params.getDayCount() - 1) + params.getWideDayWidth();

            float rowTop = params.getRowHeight();
            for (int rowIndex = 1; rowIndex <= params.getWeekIndex(); rowIndex++) {
                // The line is raised by its own width so it sits just above the row boundary at
                // rowTop.
                canvas.drawLine(0, rowTop - lineWidth, tickFullWidth, rowTop - lineWidth, linePaint);

                float cellLeft = 0;
                for (int colIndex = 0; colIndex < params.getDayCount(); colIndex++) {
                    // This advances cellLeft to the right edge of the column, using the wide width
                    // only for the expanded selected day.
                    if (DaysUtils.getDayOfWeek(colIndex, params.isMondayFirst()) == params.getDay()
                            && params.isExpanded()) {
                        cellLeft += params.getWideDayWidth();
                    } else {
                        cellLeft += params.getDayWidth();
                    }

                    float x = cellLeft;
                    // The tick is 3dp long and centred on the line's vertical centre. With rowTop
                    // 200, a 3dp tick of 9px and lineWidth 2, y = 200-4.5-1 = 194.5 and the tick
                    // ends at 203.5.
                    float y = rowTop - stickLength / 2f - lineWidth / 2f;
                    canvas.drawLine(x, y,
                            x, y + stickLength, tickPaint);
                }

                rowTop += params.getRowHeight();
            }

        } else if ("cross".equals(gridViewConfig.separatorTagShape)) {
            // Cross mode draws a plus sign crossLineLength long at every grid intersection,
            // including the edges at x = 0 and y = 0, where half of each arm falls outside the
            // canvas.
            setupCrossPaint(gridViewConfig);

            int cross_line_length = WeekCanvasUtils.getInstance().getSafeSize(gridViewConfig.cross.crossLineLength);

            float cellLeft = 0;
            // The outer loop covers dayCount+1 vertical boundaries and the inner loop covers
            // getWeekIndex()+1 horizontal boundaries, so the far edges get crosses too.
            for (int rowIndex = 0; rowIndex <= params.getDayCount(); rowIndex++) {
                float cellTop = 0;
                for (int colIndex = 0; colIndex <= params.getWeekIndex(); colIndex++) {
                    // The horizontal arm is centred on cellLeft; the vertical arm on the next draw
                    // is centred on cellTop.
                    float x = cellLeft - cross_line_length / 2f;
                    float y = cellTop;
                    canvas.drawLine(x, y,
                            x + cross_line_length, y, crossPaint);

                    x = cellLeft;
                    y = cellTop - cross_line_length / 2f;
                    canvas.drawLine(x, y,
                            x, y + cross_line_length, crossPaint);
                    cellTop += params.getRowHeight();
                }

                if (DaysUtils.getDayOfWeek(rowIndex, params.isMondayFirst()) == params.getDay()
                        && params.isExpanded()) {
                    cellLeft += params.getWideDayWidth();
                } else {
                    cellLeft += params.getDayWidth();
                }
            }
        } else if ("dashed".equals(gridViewConfig.separatorTagShape)) {
            // Dashed mode strokes full-width horizontal dashes at every row boundary and
            // full-height vertical dashes at every column boundary. Each line is built as a Path
            // so the dash effect runs along its length.
            setupDashedPaint(gridViewConfig);

            // draw horizontal dash line
            float lineTop = 0;
            for (int i = 0; i <= params.getWeekIndex(); i++) {
                path.reset();

                float y = lineTop;
                path.moveTo(0, y);
                path.lineTo(canvas.getWidth(), y);
                canvas.drawPath(path, dashedPaint);

                lineTop += params.getRowHeight();
            }

            // draw vertical dash line;
            float cellLeft = 0;
            // There are dayCount+1 vertical lines, including x = 0 and the right edge of the last
            // column.
            for (int i = 0; i <= params.getDayCount(); i++) {
                path.reset();
                float x = cellLeft;
                path.moveTo(x, 0);
                path.lineTo(x, canvas.getHeight());
                canvas.drawPath(path, dashedPaint);

                if (DaysUtils.getDayOfWeek(i, params.isMondayFirst()) == params.getDay()
                        && params.isExpanded()) {
                    cellLeft += params.getWideDayWidth();
                } else {
                    cellLeft += params.getDayWidth();
                }
            }
        }
    }
}
