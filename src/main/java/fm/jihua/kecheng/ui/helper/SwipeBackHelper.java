/*
 * Attaches a left-edge swipe-to-go-back container to an activity and sets the activity's content
 * layout through it. Callers of the two-argument form must handle a null return, in which case no
 * swipe container exists and the layout was set directly.
 */
package fm.jihua.kecheng.ui.helper;

import android.app.Activity;
import android.os.Build;

import com.hannesdorfmann.swipeback.Position;
import com.hannesdorfmann.swipeback.SwipeBack;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.CommonUtils;

public class SwipeBackHelper {
    public static SwipeBack createSwipeBack(Activity activity, int layoutId) {
        // Swipe-back is only set up from Honeycomb on; older devices get a plain content view
        if (Compatibility.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            return createSwipeBack(activity, layoutId, 2);
        } else {
            activity.setContentView(layoutId);
            return null;
        }
    }

    public static SwipeBack createSwipeBack(Activity activity, int layoutId, int edgeWidth) {
        // Whether swiping is enabled comes from CommonUtils.getSwipeBackOption for this activity.
        // The content and container backgrounds use the same color, so the area revealed behind
        // the page matches it.
        return SwipeBack.attach(activity, Position.LEFT)
            .setDrawOverlay(true).setDividerEnabled(true)
            .setDivider(R.drawable.shadow_left_layer).setDividerSize(8)
            .setSwipeBackEnabled(CommonUtils.getSwipeBackOption(activity))
            .setSwipeBackTransformer(new KeChengSwipeBackTransformer())
            .setTouchMode(edgeWidth)
            .setContentView(layoutId).setSwipeBackView(2130903467)
            .setSwipeBackContainerBackgroundColor(activity.getResources().getColor(R.color.swipeback_background)).setContentBackgroundColor(activity.getResources().getColor(R.color.swipeback_background));
    }
}
