package fm.jihua.common.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Common in-process broadcasts: network, school, week and course-settings changes. Receivers
 * register with LocalBroadcastManager for these action strings. fm.jihua.kecheng.utils
 * .LocalBroadcastUtil adds the app's own ones.
 */
public class LocalBroadcastUtil {

    public static final String ACTION_NETWORK_STATUS_CHANGED = "network_status_changed";
    public static final String ACTION_SCHOOL_CHANGED = "school_changed";
    public static final String ACTION_COURSE_SETTINGS_CHANGED = "course_settings_changed";
    public static final String ACTION_CURRENT_WEEK_SET = "current_week_set";
    public static final String KEY_CURRENT_WEEK = "key_current_week";

    private static LocalBroadcastUtil commonInstance;
    private static long lastNetworkChangeTime;

    public static LocalBroadcastUtil getInstance() {
        if (commonInstance == null) {
            commonInstance = new LocalBroadcastUtil();
        }
        return commonInstance;
    }

    /** Records when the connectivity last changed; notifyNetworkChanged then tells the screens. */
    public static void onNetworkChanged() {
        lastNetworkChangeTime = System.currentTimeMillis();
    }

    public static void notifyNetworkChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NETWORK_STATUS_CHANGED));
    }

    public void sendSchoolChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SCHOOL_CHANGED));
    }

    public void sendCourseSettingsChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_COURSE_SETTINGS_CHANGED));
    }

    /** The user picked the current week; receivers read it under "key_current_week". */
    public void sendWeekChanged(Context context, int week) {
        Intent intent = new Intent(ACTION_CURRENT_WEEK_SET);
        intent.putExtra(KEY_CURRENT_WEEK, week);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
