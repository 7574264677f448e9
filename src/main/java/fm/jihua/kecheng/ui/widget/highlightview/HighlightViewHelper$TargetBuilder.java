package fm.jihua.kecheng.ui.widget.highlightview;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

/**
 * HighlightViewHelper reads these fields directly. Call setRectTarget or setViewTarget first:
 * setRadius, setPadding and setIgnorePadding dereference target.
 */
public class HighlightViewHelper$TargetBuilder {
    BaseTarget target;

    CharSequence hintText;
    CharSequence hintSubText;
    boolean closeHintEnabled;
    HighlightView.HighlightViewListener listener;
    Bitmap highlightBitmap;

    /**
     * Keeps a reference to rect, so later changes to it move the highlight.
     */
    public HighlightViewHelper$TargetBuilder setRectTarget(final RectF rect, Target$AreaType type, boolean ignorePadding) {
        target = new HighlightViewHelper$TargetBuilder$1(this, type, ignorePadding, rect);
        return this;
    }

    public HighlightViewHelper$TargetBuilder setViewTarget(View v, Target$AreaType type, boolean ignorePadding) {
        target = new ViewTarget(v, type, ignorePadding);
        return this;
    }

    public HighlightViewHelper$TargetBuilder setRadius(int radius) {
        target.setRadius(radius);
        return this;
    }

    public HighlightViewHelper$TargetBuilder setPadding(int left, int top, int right, int bottom) {
        target.setPaddingRight(right);
        target.setPaddingBottom(bottom);
        target.setPaddingLeft(left);
        target.setPaddingTop(top);
        return this;
    }

    /**
     * Overrides the ignorePadding flag given to setRectTarget or setViewTarget.
     */
    public HighlightViewHelper$TargetBuilder setIgnorePadding(boolean ignorePadding) {
        target.setIgnorePadding(ignorePadding);
        return this;
    }

    public HighlightViewHelper$TargetBuilder setHint(CharSequence hintText, CharSequence hintSubText, boolean closeHintEnabled) {
        this.hintText = hintText;
        this.hintSubText = hintSubText;
        this.closeHintEnabled = closeHintEnabled;
        return this;
    }

    public HighlightViewHelper$TargetBuilder setListener(HighlightView.HighlightViewListener listener) {
        this.listener = listener;
        return this;
    }

    public HighlightViewHelper$TargetBuilder setHighlightBitmap(Bitmap highlightBitmap) {
        this.highlightBitmap = highlightBitmap;
        return this;
    }
}
