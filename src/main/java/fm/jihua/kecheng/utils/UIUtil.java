/*
 * Shows and hides one activity-managed loading dialog, and sets drawable alpha across a view tree.
 * All the show and hide variants route to showLoadingDialog or dismissLoadingDialog, which use the
 * same dialog id, so the activity's dialog creation must handle that id. setViewAlpha changes the
 * alpha of drawables rather than the view's own alpha.
 */
package fm.jihua.kecheng.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class UIUtil {
    private static final String TAG = "UIUtil";

    public static void showLoadingDialog(Activity activity) {
        showLoadingDialog(activity, null);
    }

    @TargetApi(8)
    public static void showLoadingDialog(Activity activity, String message) {
        try {
            // The one-argument overload passes a null message, and that null still goes into the
            // bundle.
            Bundle b = new Bundle();
            b.putString("message", message);
            // The showDialog overload that takes a bundle exists only from API level 8, so older
            // devices open the dialog without the message.
            if (Compatibility.isCompatible(8)) {
                activity.showDialog(4369, b);
            } else {
                activity.showDialog(4369);
            }
        } catch (Exception e) {
            AppLogger.d(TAG, e.getMessage());
        }
    }

    public static void showProgress(Activity activity) {
        showLoadingDialog(activity);
    }

    public static void dismissProgress(Activity activity) {
        dismissLoadingDialog(activity);
    }

    public static void showLoading(Activity activity) {
        showLoadingDialog(activity);
    }

    public static void hideLoading(Activity activity) {
        dismissLoadingDialog(activity);
    }

    public static void dismissLoadingDialog(Activity activity) {
        try {
            activity.dismissDialog(4369);
        } catch (Exception e) {
        }
    }

    /**
     * Walks the tree depth first and always returns true. A group's background alpha is set once
     * per child inside the loop, so a group with no children keeps its background unchanged.
     */
    public static boolean setViewAlpha(int alpha, View view) {
        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                setViewAlpha(alpha, child);
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getBackground() != null) {
                    viewGroup.getBackground().setAlpha(alpha);
                }
            }
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setAlpha(alpha);
            }
            if (imageView.getBackground() != null) {
                imageView.getBackground().setAlpha(alpha);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getBackground() != null) {
                textView.getBackground().setAlpha(alpha);
            }
        } else if (view instanceof EditText) {
            EditText textView = (EditText) view;
            if (textView.getBackground() != null) {
                textView.getBackground().setAlpha(alpha);
            }
        } else if (view.getBackground() != null) {
            view.getBackground().setAlpha(alpha);
        }
        return true;
    }
}
