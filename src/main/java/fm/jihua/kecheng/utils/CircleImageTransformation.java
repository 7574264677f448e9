/*
 * Picasso transformation that crops the source to its centred square and draws that as a circle,
 * returning a new bitmap and recycling the source.
 */
package fm.jihua.kecheng.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleImageTransformation implements Transformation {

    private final static String KEY = "circleImageTransformation";

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // These are the offsets of that square: a 300x200 source gives size 200, x 50 and y 0, and
        // translating the shader by -50 shows the middle 200 columns.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        Bitmap.Config config = source.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        Bitmap output = Bitmap.createBitmap(size, size, config);
        Canvas canvas = new Canvas(output);
        canvas.drawOval(new RectF(0, 0, size, size), paint);

        // Picasso requires a transformation that returns a new bitmap to recycle the source.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return KEY;
    }
}
