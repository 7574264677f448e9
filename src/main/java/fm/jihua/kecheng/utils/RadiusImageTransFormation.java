package fm.jihua.kecheng.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Draws the source inside a rounded rectangle, then squares off half of it, so mode picks which
 * corners stay round.
 */
public class RadiusImageTransFormation implements Transformation {

    private int radius;//矩形的弧度
    public static final int MODE_NONE = 0;
    public static final int MODE_TOP = 1;
    public static final int MODE_BOTTOM = 2;
    private int mode = MODE_NONE;//两个上边，两个下边

    public RadiusImageTransFormation(int radius, int mode) {
        this.radius = radius;
        this.mode = mode;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);//生成一个同等大小的空白bitmap
        Canvas canvas = new Canvas(bitmap);

        RectF rectF = new RectF(0, 0, width, height);
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawRoundRect(rectF, radius, radius, paint);//先画一个矩形，带有弧度的矩形。

        Rect rect2 = null;
        // MODE_TOP squares the top half and so keeps only the bottom corners round, MODE_BOTTOM
        // does the reverse, MODE_NONE gives a zero-height rectangle so all four stay round, and
        // any other value squares all corners.
        switch (mode) {
            case MODE_TOP:
                rect2 = new Rect(0, 0, width, height / 2);
                break;
            case MODE_BOTTOM:
                rect2 = new Rect(0, height / 2, width, height);
                break;
            case MODE_NONE:
                rect2 = new Rect(0, height / 2, width, height / 2);
                break;
            default:
                rect2 = new Rect(0, 0, width, height);
        }

        canvas.drawRect(rect2, paint);

        // SRC_IN keeps source pixels only where the shape above was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//在圆角矩形范围内画图片
        canvas.drawBitmap(source, rect, rect, paint);
        // The source is recycled once copied, as a Picasso Transformation must do when it returns
        // a new bitmap.
        if (bitmap != source)
            source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "round_corner(radius=" + radius + ", mode=" + mode + ")";
    }
}
