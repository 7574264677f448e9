/*
 * Reacts to screen-on and unlock broadcasts by rescheduling alarms through App.initAlarms. It does
 * so only when DeviceUtils does not report a legacy device and more than LegalHoliday.day
 * milliseconds have passed since the time stored under last_set_alarm. Broadcasts with any other
 * action are ignored.
 */
package fm.jihua.kecheng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.jihua.kecheng.rest.entities.LegalHoliday;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.DeviceUtils;

public class ScreenReceiver extends BroadcastReceiver {
    public static final String lastSetAlarmKey = "last_set_alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.logWarning("ScreenReceiver", "ScreenReceiver onReceive " + action);
        if (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_USER_PRESENT)) {
            if (!DeviceUtils.getInstance().isLegacyDevice()) {
                long lastSetAlarm = DefaultSPHelper.getInstance().getLongPref(lastSetAlarmKey, 0L);
                // With no stored value the default 0 makes the difference the current time, so the
                // check passes.
                if (System.currentTimeMillis() - lastSetAlarm > LegalHoliday.day) {
                    AppLogger.logWarning("ScreenReceiver", "initAlarmService" + action);
                    App.getInstance().initAlarms();
                }

            }
        }
    }
}
