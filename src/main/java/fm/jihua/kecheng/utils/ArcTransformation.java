/*
 * Picasso transformation that swaps a bitmap for ImageHlp's arc version.
 */
package fm.jihua.kecheng.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ArcTransformation implements Transformation {

    @Override
    public String key() {
        return "arc_bitmap";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Returns null for a null or recycled input.
        if (source == null || source.isRecycled())
            return null;

        Bitmap b = ImageHlp.getArcBitmap(source);
        // The source is recycled whatever happens, so getArcBitmap must return a new bitmap.
        source.recycle();
        return b;
    }
}
