/*
 * Paints the white arrow that links a highlighted rect to its hint panel: a filled half disc on
 * one edge of the rect, plus a bar leading away from it. HighlightView passes the target rect,
 * hintOffset as the bar length, and hintOnTop to pick which edge is used.
 */
package fm.jihua.kecheng.ui.widget.highlightview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class HintDrawer {
    private final Paint paint = new Paint();
    private float arrowSize;

    public HintDrawer() {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * The disc radius is twice arrowSize and the bar is arrowSize wide, both centered on the
     * rect's horizontal center. For example, arrowSize 6 gives a 12 px radius and a 6 px bar.
     */
    public void drawHintArrow(Canvas canvas, RectF hintRect, int arrowLength, boolean isUpside) {
        float LenSize = arrowSize * 2;
        if (!isUpside) {
            // A sweep from 0 to 180 degrees starts at 3 o'clock and runs clockwise through 6
            // o'clock, which is the lower half. So the disc bulges below the bottom edge, and the
            // bar continues down from its lowest point.
            canvas.drawArc(new RectF(hintRect.centerX() - LenSize,
                    hintRect.bottom - LenSize,
                    hintRect.centerX() + LenSize,
                    hintRect.bottom + LenSize), 0, 180, true, paint);
            canvas.drawRect(hintRect.centerX() - arrowSize / 2, hintRect.bottom + LenSize,
                    hintRect.centerX() + arrowSize / 2, hintRect.bottom + LenSize + arrowLength, paint);
        } else {
            // The negative sweep gives the upper half above the top edge, and the bar ends at the
            // disc's highest point.
            canvas.drawArc(new RectF(hintRect.centerX() - LenSize,
                    hintRect.top - LenSize,
                    hintRect.centerX() + LenSize,
                    hintRect.top + LenSize), 0, -180, true, paint);
            canvas.drawRect(hintRect.centerX() - arrowSize / 2, hintRect.top - LenSize - arrowLength,
                    hintRect.centerX() + arrowSize / 2, hintRect.top - LenSize, paint);
        }
    }

    /**
     * Must be set before drawing, since the default of 0 draws a zero-radius disc and a zero-width
     * bar.
     */
    public void setArrowSize(float arrowSize) {
        this.arrowSize = arrowSize;
    }
}
