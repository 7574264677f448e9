/*
 * Picasso transformation for post images. Dimensions that BBSConst.isAtLeastDouble flags go to
 * PostHelper.scaleBitmap, and others are scaled to the size ImageHlp fits inside the thumbnail
 * bounds. The bounds come from resources once, when the class loads, through App.getInstance(), so
 * the Application must exist before this class is first touched. calculateTargetSize is public so
 * callers can work out the display size without a bitmap.
 */
package fm.jihua.kecheng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.squareup.picasso.Transformation;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.secretpost.BBSConst;
import fm.jihua.kecheng.ui.activity.secretpost.PostHelper;

public class BBSImageTransformation implements Transformation {

    /**
     * These static fields are read during class loading, and their values stay fixed after that.
     */
    private static final int maxWidth = App.getInstance().getResources().getDimensionPixelSize(R.dimen.max_thumbnail_width);
    private static final int maxHeight = App.getInstance().getResources().getDimensionPixelSize(R.dimen.max_thumbnail_height);

    @Override
    public String key() {
        return "BBSImageTransformation";
    }

    @Override
    public Bitmap transform(Bitmap source) {

        if (source == null || source.isRecycled())
            return null;

        if (BBSConst.isAtLeastDouble(source.getWidth(), source.getHeight())) {
            Bitmap result = PostHelper.scaleBitmap(App.getInstance(), source);
            source.recycle();
            return result;
        } else {
            Point targetSize = calculateTargetSize(source.getWidth(), source.getHeight());
            // Only width is compared, so a result with the source's width returns the source even
            // if the height would differ.
            if (targetSize.x != source.getWidth()) {
                Bitmap result = Bitmap.createScaledBitmap(source, targetSize.x, targetSize.y, true);
                if (result != source) {
                    source.recycle();
                }
                return result;
            } else {
                return source;
            }
        }
    }

    public static Point calculateTargetSize(int width, int height) {
        // For flagged dimensions the screen size, minus the status bar, replaces the image size
        // before fitting, so the result depends on the device and not on the image.
        if (BBSConst.isAtLeastDouble(width, height)) {
            Context context = App.getInstance();
            width = CommonUtils.getScreenWidth(context);
            height = CommonUtils.getScreenHeight(context) - CommonUtils.getStatusBarHeight(context);
        }
        return ImageHlp.getAdjustedSize(width, height, maxWidth, maxHeight, false);
    }
}
