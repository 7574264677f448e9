package fm.jihua.kecheng.ui.widget.highlightview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the arrow from a hint to its highlighted target (the body of HintDrawer.2.java, which repeats this class).
 */
public class HintDrawer {
	private final Paint paint = new Paint();
	private float arrowSize;

	public HintDrawer() {
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}

	public void setArrowSize(int size) {
		this.arrowSize = size;
	}

	public void setArrowSize(float arrowSize) {
		this.arrowSize = arrowSize;
	}

	/**
	 * A half-disc of radius 2*arrowSize on the hint edge, then a stem arrowSize wide and hintOffset long beyond it;
	 * the stem goes below the hint unless top.
	 */
	public void drawHintArrow(Canvas canvas, RectF rect, int hintOffset, boolean top) {
		float lenSize = arrowSize * 2;
		if (!top) {
			canvas.drawArc(new RectF(rect.centerX() - lenSize, rect.bottom - lenSize,
					rect.centerX() + lenSize, rect.bottom + lenSize), 0, 180, true, paint);
			canvas.drawRect(rect.centerX() - arrowSize / 2, rect.bottom + lenSize,
					rect.centerX() + arrowSize / 2, rect.bottom + lenSize + hintOffset, paint);
		} else {
			canvas.drawArc(new RectF(rect.centerX() - lenSize, rect.top - lenSize,
					rect.centerX() + lenSize, rect.top + lenSize), 0, -180, true, paint);
			canvas.drawRect(rect.centerX() - arrowSize / 2, rect.top - lenSize - hintOffset,
					rect.centerX() + arrowSize / 2, rect.top - lenSize, paint);
		}
	}

}
