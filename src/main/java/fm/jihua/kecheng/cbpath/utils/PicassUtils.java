package fm.jihua.kecheng.cbpath.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import fm.jihua.kecheng.R;

/**
 * Image loading of the goal and audio screens through Picasso. An empty url loads nothing (the
 * placeholder, if any, stays).
 */
public class PicassUtils {

    private static RequestCreator load(Context context, String url) {
        return Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url).into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholderId) {
        load(context, url).placeholder(placeholderId).error(placeholderId).into(imageView);
    }

    /** A round avatar, with the round placeholder until it is loaded. */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        load(context, url).placeholder(R.drawable.circle_holder_img).error(R.drawable.circle_holder_img)
                .transform(new CircleTransformation()).into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        load(context, url).transform(new CircleTransformation()).into(imageView);
    }

    /** Crops the image to the largest centred circle. */
    static class CircleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            if (squared != source) {
                squared.recycle();
            }
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            return "circle";
        }
    }
}
