/*
 * Moves a view and fades it in one animation, so both effects share one duration, offset and
 * interpolator. The constructor stores the x and y deltas as absolute pixel amounts and the start
 * and end alpha. initialize resolves the deltas into start and end offsets, and
 * applyTransformation then blends both offset and alpha linearly by the interpolated time. The
 * Android framework calls initialize before the first frame, so the resolved fields are set before
 * applyTransformation reads them.
 */
package fm.jihua.kecheng.ui.table;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AlphaAndTranslateAnimation extends Animation {
    private int fromXType = Animation.ABSOLUTE;
    private int toXType = Animation.ABSOLUTE;
    private int fromYType = Animation.ABSOLUTE;
    private int toYType = Animation.ABSOLUTE;

    private float fromXValue = 0.0f;
    private float toXValue = 0.0f;
    private float fromYValue = 0.0f;
    private float toYValue = 0.0f;

    private float startX;
    private float endX;
    private float startY;
    private float endY;
    private float alphaFrom;
    private float alphaTo;

    public AlphaAndTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, float fromAlpha, float toAlpha) {
        this.fromXValue = fromXDelta;
        this.toXValue = toXDelta;
        this.fromYValue = fromYDelta;
        this.toYValue = toYDelta;

        this.fromXType = ABSOLUTE;
        this.toXType = ABSOLUTE;
        this.fromYType = ABSOLUTE;
        this.toYType = ABSOLUTE;

        this.alphaFrom = fromAlpha;
        this.alphaTo = toAlpha;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // When start and end match on an axis, the offset stays fixed and the blend is skipped.
        float dx = startX;
        float dy = startY;
        if (startX != endX) {
            dx = startX + ((endX - startX) * interpolatedTime);
        }
        if (startY != endY) {
            dy = startY + ((endY - startY) * interpolatedTime);
        }

        transformation.getMatrix().postTranslate(dx, dy);

        // Linear blend: fading from 0 to 1 at interpolated time 0.5 gives alpha 0.5. An
        // overshooting interpolator can push the time past 1, and alpha follows it.
        transformation.setAlpha(alphaFrom + ((alphaTo - alphaFrom) * interpolatedTime));
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // With ABSOLUTE types, resolveSize returns the stored value unchanged, so the view and
        // parent sizes do not affect the result.
        startX = resolveSize(fromXType, fromXValue, width, parentWidth);
        endX = resolveSize(toXType, toXValue, width, parentWidth);
        startY = resolveSize(fromYType, fromYValue, height, parentHeight);
        endY = resolveSize(toYType, toYValue, height, parentHeight);
    }
}
