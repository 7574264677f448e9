/*
 * Describes a highlight target: its rect, top padding, shape (rect, roundRect or round) and two
 * flags.
 */
package fm.jihua.kecheng.ui.widget.highlightview;

import android.graphics.RectF;

public interface Target {
    RectF getRect();

    int getPaddingTop();

    AreaType getAreaType();

    boolean isCloseHintEnabled();

    boolean isIgnorePadding();

    public enum AreaType {
        rect, roundRect, round
    }
}
