package fm.jihua.kecheng.ui.widget.highlightview;

import android.graphics.RectF;

/**
 * getRect returns the given rect unchanged, ignoring any padding.
 */
class HighlightViewHelper$TargetBuilder$1 extends BaseTarget {
    final HighlightViewHelper$TargetBuilder builder;
    final RectF rect;

    HighlightViewHelper$TargetBuilder$1(HighlightViewHelper$TargetBuilder builder, Target$AreaType type, 
            boolean ignorePadding, RectF rect) {
        super(type, ignorePadding);
        this.builder = builder;
        this.rect = rect;
    }

    @Override
    public RectF getRect() {
        return rect;
    }
}
