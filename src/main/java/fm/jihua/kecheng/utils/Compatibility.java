package fm.jihua.kecheng.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Checks of the running API level and the calls whose form changed between levels.
 */
public class Compatibility {

    public static boolean isSdkAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean isAtLeast(int level) {
        return isSdkAtLeast(level);
    }

    public static boolean isApiAtLeast(int level) {
        return isSdkAtLeast(level);
    }

    public static boolean isCompatible(int level) {
        return isSdkAtLeast(level);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        fm.jihua.common.utils.Compatibility.setBackgroundCompat(view, drawable);
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        fm.jihua.common.utils.Compatibility.removeOnGlobalLayoutListenerCompat(observer, listener);
    }
}
