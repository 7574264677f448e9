package fm.jihua.kecheng.ui.widget.highlightview;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Both methods have empty bodies: the size is not kept and nothing is drawn.
 */
public class HintDrawer {

	public void setArrowSize(int size) {
	}

	public void drawHintArrow(Canvas canvas, RectF rect, int hintOffset, boolean top) {
	}

}
