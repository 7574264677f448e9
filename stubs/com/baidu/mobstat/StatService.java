// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat.StatService), which no public
// registry serves. Nothing is sent anywhere: page visits and events are only written to the debug log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    /** Marks the start of a page visit. */
    public static void onResume(Context context) {
        if (context != null && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "page start: " + context.getClass().getName());
        }
    }

    /** Marks the end of a page visit. */
    public static void onPause(Context context) {
        if (context != null && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "page end: " + context.getClass().getName());
        }
    }

    /** Records one event with its label. */
    public static void onEvent(Context context, String eventId, String label) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "event " + eventId + " [" + label + "]");
        }
    }
}
