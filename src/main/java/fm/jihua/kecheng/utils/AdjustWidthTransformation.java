/*
 * Picasso transformation that scales a bitmap uniformly so its width becomes the configured width,
 * with height following the same ratio.
 */
package fm.jihua.kecheng.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

public class AdjustWidthTransformation implements Transformation {
    private final int width;
    private final boolean enlarge;

    public AdjustWidthTransformation(int width, boolean enlarge) {
        this.width = width;
        this.enlarge = enlarge;
    }

    @Override
    public String key() {
        return "adjust_width_" + this.width + "_enlarge_" + this.enlarge;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        if (source == null || source.isRecycled())
            return source;

        // Wider or equal sources are always scaled down, while narrower ones are scaled up only
        // when enlarge is set and otherwise pass through.
        if (source.getWidth() >= width || enlarge) {

            // For example, width 300 and a 600x400 source give scale 0.5 and a 300x200 result.
            float scale = (float) width / source.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            if (result != source)
                source.recycle();
            return result;
        } else {
            return source;
        }
    }
}
