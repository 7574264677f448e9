/*
 * Static helpers that show and dismiss the shared progress dialog through the activity's managed
 * dialog calls. The activity must build that dialog for DIALOG_PROGRESS, as BaseActivity does. The
 * loading and dialog-named methods only forward to showProgress and dismissProgress.
 */
package fm.jihua.common.ui.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.Compatibility;

public class UIUtil {

    public static void showProgress(Activity activity) {
        showProgress(activity, null);
    }
    @TargetApi(8)
    public static void showProgress(Activity activity, String message) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            // Only from API 8 can the bundle carrying the message reach the activity; earlier
            // versions show the dialog without it.
            if(Compatibility.isSdkAtLeast(8)) {
                activity.showDialog(DIALOG_PROGRESS, bundle);
            } else {
                activity.showDialog(DIALOG_PROGRESS);
            }
        } catch (Exception e) {
            AppLogger.logWarn("UIUtil", e.getMessage());
        }
    }

    public static void dismissProgress(Activity activity) {
        try {
            // Errors are ignored, for example when the dialog was never shown.
            activity.dismissDialog(DIALOG_PROGRESS);
        } catch (Exception e) {
        }
    }

    /**
     * Must match the case label in the activity's dialog switch.
     */
    public final static int DIALOG_PROGRESS = 4369;

    public static void showLoading(Activity activity) {
        showProgress(activity);
    }

    public static void hideLoading(Activity activity) {
        dismissProgress(activity);
    }

    public static void showProgressDialog(Activity activity) {
        showProgress(activity);
    }

    public static void dismissProgressDialog(Activity activity) {
        dismissProgress(activity);
    }
}
