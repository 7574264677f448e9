/*
 * Picasso transformation that scales a bitmap to ImageHlp's adjusted size within a target box and
 * then rounds its corners with the given radius. The order matters: the scaled intermediate is
 * rounded and then recycled. Sources that skip scaling are returned without rounded corners.
 */
package fm.jihua.kecheng.utils;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.squareup.picasso.Transformation;

public class RoundRectTransformation implements Transformation {
    private final int radius;
    private final int targetWidth, targetHeight;

    public RoundRectTransformation(int radius, int targetWidth, int targetHeight) {
        this.radius = radius;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public String key() {
        // When either bound is not positive the key records 0_0, matching transform's
        // pass-through.
        boolean hasBounds = targetWidth > 0 && targetHeight > 0;
        int w = hasBounds ? targetWidth : 0;
        int h = hasBounds ? targetHeight : 0;
        return "RoundRectTransformation_" + radius + "_" + w + "_" + h;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        if (source == null || source.isRecycled())
            return source;

        if (targetWidth <= 0 || targetHeight <= 0)
            return source;

        // A source that fits the box is returned unrounded, so only images larger than the box on
        // some side get rounded corners.
        if (targetWidth >= source.getWidth() && targetHeight >= source.getHeight()) {
            return source;
        }

        Point targetSize = ImageHlp.getAdjustedSize(source.getWidth(), source.getHeight(), targetWidth, targetHeight, false);
        int width = targetSize.x;
        int height = targetSize.y;

        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        source.recycle();
        Bitmap b = ImageHlp.getRoundRectBitmap(result, radius);
        // The intermediate is recycled after rounding, so getRoundRectBitmap must return a new
        // bitmap.
        result.recycle();
        return b;
    }
}
