/*
 * Controls the header title during the swipe-back gesture: the title starts transparent and fades
 * in over the second half of a swipe. When the swipe completes, the activity finishes with no
 * transition animation.
 */
package fm.jihua.kecheng.ui.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.hannesdorfmann.swipeback.SwipeBack;
import com.hannesdorfmann.swipeback.transformer.SwipeBackTransformer;
import com.hannesdorfmann.swipeback.util.MathUtils;

import fm.jihua.kecheng.R;

public class KeChengSwipeBackTransformer implements SwipeBackTransformer {

    protected View contentView;
    protected View shadowView;
    protected TextView titleView;

    @Override
    public void onSwipeBackViewCreated(SwipeBack swipeBack, Activity activity, View main) {
        // The main layout must contain these IDs; titleView is dereferenced by the reset and
        // swiping callbacks.
        contentView = main.findViewById(R.id.swipeback_contentview);
        shadowView = main.findViewById(R.id.swipeback_shadow);
        titleView = (TextView) main.findViewById(R.id.header_back_title);
        // Resetting here makes the title start fully transparent.
        onSwipeBackReseted(swipeBack, activity);
    }

    @Override
    public void onSwipeBackCompleted(SwipeBack swipeBack, Activity activity) {
        activity.finish();
        // Passing 0 for both disables the usual exit transition after the swipe.
        activity.overridePendingTransition(0, 0);
    }

    @SuppressLint("NewApi")
    @Override
    public void onSwipeBackReseted(SwipeBack swipeBack, Activity activity) {
        // View.setAlpha exists only from Honeycomb on; on older devices the title keeps its alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            titleView.setAlpha(0);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onSwiping(SwipeBack swipeBack, float moveFactor, int swipeBackEdge) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // moveFactor from 0.5 to 1.0 maps onto alpha 0 to 1, so a swipe at 0.75 gives alpha
            // 0.5, and at 0.5 the title is still invisible.
            titleView.setAlpha(MathUtils.mapPoint(moveFactor, 0.5f, 1.0f, 0, 1));
        }
    }

}
