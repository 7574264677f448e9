package fm.jihua.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Wraps platform calls whose form changed between API levels, so callers need no version checks.
 */
public class Compatibility {

    /** Largest bitmap side a hardware-accelerated view can draw as a texture. */
    public static final int MAX_TEXTURE_SIZE = 2048;

    private Compatibility() {
    }

    public static boolean isSdkAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean isCompatible(int level) {
        return isSdkAtLeast(level);
    }

    /**
     * A bitmap larger than the texture limit in either side cannot be drawn with hardware
     * acceleration; callers then draw it in a software layer or scale it down.
     */
    public static boolean isWithinTextureLimit(int width, int height) {
        return width <= MAX_TEXTURE_SIZE && height <= MAX_TEXTURE_SIZE;
    }

    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    public static void removeOnGlobalLayoutListenerCompat(ViewTreeObserver observer,
                                                          ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    public static void setBackground(View view, Drawable drawable) {
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    public static void setImageAlphaCompat(ImageView view, int alpha) {
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setImageAlpha(alpha);
        } else {
            view.setAlpha(alpha);
        }
    }

    @TargetApi(11)
    public static void setSoftwareLayer(View view) {
        if (isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
