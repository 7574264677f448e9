/*
 * Supplies a highlight rect from a view's current position in its window. The rect is grown by the
 * target padding and, unless ignorePadding is set, shrunk by the view's own padding.
 */
package fm.jihua.kecheng.ui.widget.highlightview;

import android.graphics.RectF;
import android.view.View;

public class ViewTarget extends BaseTarget {
    private final View view;

    public ViewTarget(View v, Target.AreaType type, boolean ignorePadding) {
        super(type, ignorePadding);
        view = v;
    }

    @Override
    public RectF getRect() {
        // Returns null for a null or non-visible view; the helper treats a null rect as passing
        // its limit check.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            view.getLocationInWindow(location);

            final int x = location[0], y = location[1];
            // Example: a 100x40 view at (20,300) with target padding 10 gives (10,290,130,350),
            // and a view padding of 4 then shrinks it to (14,294,126,346).
            final RectF rect = new RectF(x - paddingLeft, y - paddingTop,
                    x + view.getWidth() + paddingRight, y + view.getHeight() + paddingBottom);
            if (!isIgnorePadding()) {
                rect.left += view.getPaddingLeft();
                rect.right -= view.getPaddingRight();
                rect.top += view.getPaddingTop();
                rect.bottom -= view.getPaddingBottom();
            }
            return rect;
        }
        return null;
    }
}
