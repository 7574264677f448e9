package fm.jihua.kecheng.ui.widget.linearlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose dividers are given in one call: the show mode (the LinearLayout SHOW_DIVIDER_*
 * flags), the drawable and its thickness, which a plain drawable such as a color has none of.
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context) {
        super(context);
    }

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDivider(int showDividers, Drawable divider, int size) {
        if (divider == null) {
            setShowDividers(SHOW_DIVIDER_NONE);
            return;
        }
        setDividerDrawable(size > 0 ? new SizedDrawable(divider, size) : divider);
        setShowDividers(showDividers);
    }

    /**
     * A divider of one color, inset by paddingLeft and paddingRight (top and bottom for a horizontal
     * layout).
     */
    public void setDivider(int showDividers, int color, int paddingStart, int paddingEnd, int size) {
        Drawable drawable = new ColorDrawable(color);
        if (paddingStart > 0 || paddingEnd > 0) {
            drawable = getOrientation() == VERTICAL ? new InsetDrawable(drawable, paddingStart, 0, paddingEnd, 0)
                    : new InsetDrawable(drawable, 0, paddingStart, 0, paddingEnd);
        }
        setDivider(showDividers, drawable, size);
    }

    /** Gives the wrapped drawable an intrinsic thickness so LinearLayout draws it. */
    private static class SizedDrawable extends Drawable {
        private final Drawable inner;
        private final int size;

        SizedDrawable(Drawable inner, int size) {
            this.inner = inner;
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            inner.draw(canvas);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            inner.setBounds(bounds);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            inner.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            inner.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
