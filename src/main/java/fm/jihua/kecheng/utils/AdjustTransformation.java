/*
 * Picasso transformation that scales a bitmap to a size ImageHlp computes from a target box,
 * optional minimum sizes and a keep-ratio flag. transform returns the source untouched when it is
 * null or recycled, when either target side is not positive, or when the source already fits the
 * box. Otherwise it picks the ImageHlp overload, scales to the returned point and recycles the
 * source only if a new bitmap came back.
 */
package fm.jihua.kecheng.utils;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.squareup.picasso.Transformation;

public class AdjustTransformation implements Transformation {
    private final int targetWidth, targetHeight;
    private final int minWidth, minHeight;
    private final boolean keepRatio;

    public AdjustTransformation(int targetWidth, int targetHeight) {
        this(targetWidth, targetHeight, false);
    }

    public AdjustTransformation(int targetWidth, int targetHeight, boolean keepRatio) {
        this(targetWidth, targetHeight, 0, 0, keepRatio);
    }

    public AdjustTransformation(int targetWidth, int targetHeight, int minWidth, int minHeight, boolean keepRatio) {
        this.keepRatio = keepRatio;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    @Override
    public String key() {
        // All five settings go into the key so that Picasso caches differently configured
        // instances separately.
        return "adjust_" + targetWidth + "_" + targetHeight + "min_" + minWidth + "_" + minHeight + "ratio_" + keepRatio;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        if (source == null || source.isRecycled())
            return source;

        if (targetWidth <= 0 || targetHeight <= 0)
            return source;

        // Both sides must fit for an early return: a 300x200 source with a 400x400 target is kept,
        // but a 500x200 source with the same target is resized.
        if (targetWidth >= source.getWidth() && targetHeight >= source.getHeight()) {
            return source;
        }

        Point targetSize;
        // A zero in either minimum selects the overload without minimums, so minimums of (0, 50)
        // are ignored entirely.
        if (minHeight == 0 || minWidth == 0) {
            targetSize = ImageHlp.getAdjustedSize(source.getWidth(), source.getHeight(), targetWidth, targetHeight, keepRatio);
        } else {
            targetSize = ImageHlp.getAdjustedSizeWithMin(source.getWidth(), source.getHeight(), targetWidth, targetHeight, minWidth, minHeight, keepRatio);
        }

        int width = targetSize.x;
        int height = targetSize.y;

        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap can hand back the same instance when the size is unchanged, and
        // recycling it then would return a dead bitmap.
        if (result != source)
            source.recycle();
        return result;
    }
}
