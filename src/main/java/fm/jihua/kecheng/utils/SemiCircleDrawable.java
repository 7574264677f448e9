/*
 * Drawable that paints a circle centred on one edge of its bounds, so the half facing the chosen
 * direction lies inside them. Sizes are taken from right and bottom, so bounds are assumed to
 * start at (0,0). Only alpha affects the paint; color filters are ignored.
 */
package fm.jihua.kecheng.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SemiCircleDrawable extends Drawable {

    public static enum Direction {
        LEFT, RIGHT, TOP, BOTTOM;
    }

    private Direction direction;

    private Paint paint = new Paint();
    private RectF rect = new RectF();
    private int alpha;

    public SemiCircleDrawable(Direction direction) {
        this.direction = direction;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        Rect bounds = getBounds();
        rect.set(bounds);
        if (direction == Direction.LEFT) {
            // LEFT centres on the right edge at half height with radius half the height: bounds
            // 0,0,40,100 give centre (40,50) and radius 50.
            canvas.drawCircle(bounds.right, bounds.bottom / 2, bounds.bottom / 2, paint);
        } else if (direction == Direction.TOP) {
            // TOP centres on the bottom edge with radius half the width.
            canvas.drawCircle(bounds.right / 2, bounds.bottom, bounds.right / 2, paint);
        } else if (direction == Direction.RIGHT) {
            // RIGHT mirrors LEFT, centring on the left edge.
            canvas.drawCircle(bounds.left, bounds.bottom / 2, bounds.bottom / 2, paint);
        } else if (direction == Direction.BOTTOM) {
            // BOTTOM mirrors TOP, centring on the top edge.
            canvas.drawCircle(bounds.right / 2, bounds.top, bounds.right / 2, paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int i) {
        this.alpha = i;
        paint.setAlpha(this.alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // UNKNOWN makes no opacity promise, so the view cannot skip drawing what lies behind.
        return PixelFormat.UNKNOWN;
    }

}
