/*
 * Shows toasts on the application context through one shared Toast and writes info log lines
 * tagged Bubble. The text and resource-id variants take the same path: the first call creates the
 * Toast with the given duration, and later calls set new text and duration on it and show it
 * again.
 */
package fm.jihua.kecheng.utils;

import android.util.Log;
import android.widget.Toast;

import fm.jihua.kecheng.App;

/**
 * Util to show toast
 */

public class Bubble {

    protected static final String TAG = "Bubble";
    /**
     * A single shared Toast, so a new message replaces the visible text instead of queueing. The
     * duration passed is set on every call.
     */
    private static Toast toast;

    public static void logBubble(String message) {
        Log.i(TAG, "Bubble:" + message);
    }

    public static void logAlert(String message) {
        Log.i(TAG, "Alert:" + message);
    }

    public static void showShort(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showShortRes(int resId) {
        showToastRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showLongRes(int resId) {
        showToastRes(resId, Toast.LENGTH_LONG);
    }

    private static void showToastRes(int resId, int length) {
        // The Toast is made on first use and then reused; as with any Toast, these calls belong on
        // a thread with a Looper, normally the main thread.
        if (toast == null) {
            toast = Toast.makeText(App.getInstance(), resId, length);
        } else {
            toast.setText(resId);
            toast.setDuration(length);
        }
        toast.show();
    }

    private static void showToast(String message, int length) {
        if (toast == null) {
            toast = Toast.makeText(App.getInstance(), message, length);
        } else {
            toast.setText(message);
            toast.setDuration(length);
        }
        toast.show();
    }
}
