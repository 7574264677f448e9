/*
 * Handles the alarm broadcasts that drive course reminders and ringer switching. onReceive reads a
 * category and a slot index from the intent. When the device lacks repeating alarms, it re-arms
 * that slot's alarm. Then, during the semester and outside any legal holiday, it finds today's
 * active course block covering the slot through findActiveCourseBlock. Category 100 builds a
 * reminder text, 200 switches the ringer through adjustRingerModeForCourse, and 300 restores it;
 * the previous ringer mode saved in DefaultSPHelper links the 200 and 300 calls. Any non-empty
 * text is shown by showCourseNotification, whose tap target comes from createNotificationIntent.
 */
package fm.jihua.kecheng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.rest.entities.LegalHoliday;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.AlarmManagerUtil;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.DeviceUtils;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.util.List;

public class AlarmTimeModeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras default to -1 when absent; the slot index is 1-based, as the schedule lookup
        // below shows.
        int category = intent.getIntExtra("intent_category", -1);
        int currentIndex = intent.getIntExtra("intent_important_number", -1);

        List<String> schedules = null;

        // Without repeating alarm support, the alarm for this slot is set again from its stored
        // schedule list; slot 1 reads element 0 of the schedules.
        if (!DeviceUtils.getInstance().supportsRepeatingAlarm()) {
            schedules = DefaultSPHelper.getInstance().getAlarmSchedules().get(currentIndex - 1);
            // Only categories 100, 200 and 300 are re-armed; any other value reads the schedule
            // but sets no alarm.
            switch (category) {
                case 100:
                    AlarmManagerUtil.getInstance().setAlarm(schedules, 100, currentIndex, true);
                    break;
                case 200:
                    AlarmManagerUtil.getInstance().setAlarm(schedules, 200, currentIndex, true);
                    break;
                case 300:
                    AlarmManagerUtil.getInstance().setAlarm(schedules, 300, currentIndex, true);
                    break;
            }
        }

        if (SemesterUtil.getInstance().isInSemester()) {

            // The TypeToken carries the generic List<LegalHoliday> type so the stored list is read
            // back as typed objects; a null result skips the holiday check.
            List<LegalHoliday> legalHolidays = PersistenceDB.getInstance().getObject("legal_holiday_info", new TypeToken<List<LegalHoliday>>() {}.getType());
            LegalHoliday currentHoliday = null;
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Holiday suppression applies only when the holiday preference is on (it defaults to
            // on) and a list was read.
            if (preferences.getBoolean(context.getString(R.string.pref_holiday_on), true) && legalHolidays != null) {
                long time = System.currentTimeMillis();
                // The loop does not stop at the first match, so when several holidays cover now
                // the last one in the list is kept; below, only whether one was found matters.
                for (LegalHoliday holiday : legalHolidays) {
                    if (holiday.isHoliday(time)) {
                        currentHoliday = holiday;
                    }
                }
            }

            // No reminders while a legal holiday is in effect
            if (currentHoliday == null) {
                String warnText = null;
                switch (category) {
                    case 100:

                        // Only the first slot of a block reminds: for a block spanning slots 3 to
                        // 5, index 3 builds text, while 4 and 5 find the same block and build
                        // none.
                        CourseBlock courseBlock = findActiveCourseBlock(context, currentIndex);
                        if (courseBlock != null && currentIndex == courseBlock.start_slot) {
                            // A null or empty room picks the template without a room; both
                            // templates receive the advance minutes as a string.
                            if (courseBlock.room == null || courseBlock.room.equals("")) {
                                warnText = String.format(context.getResources().getString(R.string.message_course_warn_no_room), courseBlock.name, String.valueOf(DefaultSPHelper.getInstance().getWarnAdvanceMinutes()));
                            }
                            else {
                                warnText = String.format(context.getResources().getString(R.string.message_course_warn_with_room), courseBlock.name, courseBlock.room, String.valueOf(DefaultSPHelper.getInstance().getWarnAdvanceMinutes()));
                            }

                        }

                        break;
                    case 200:

                        courseBlock = findActiveCourseBlock(context, currentIndex);
                        if (courseBlock != null) {
                            // The ringer is switched whenever a course covers the slot; the
                            // auto-mute preference only decides whether a notice is shown about
                            // it.
                            if (preferences.getBoolean(context.getString(R.string.pref_notification_auto_mute), false)) {
                                warnText = context.getResources().getString(R.string.message_auto_mute_on);
                            }
                            adjustRingerModeForCourse(true, context);
                        }
                        break;
                    case 300:

                        courseBlock = findActiveCourseBlock(context, currentIndex);
                        if (courseBlock != null) {
                            // Read before restoring so the notice follows the same preference as
                            // the muting step in category 200.
                            boolean isAutoMute = preferences.getBoolean(context.getString(R.string.pref_notification_auto_mute), false);
                            adjustRingerModeForCourse(false, context);
                            if (isAutoMute) {
                                warnText = context.getResources().getString(R.string.message_auto_mute_off);
                            }
                        }
                        break;
                }
                // A null or empty text, such as category 200 with auto-mute off, shows no
                // notification.
                if (!TextUtils.isEmpty(warnText)) {
                    showCourseNotification(context, warnText, category, intent);
                }
            }
        }

    }

    /**
     * Returns the first active block of today whose slot range contains currentIndex, bounds
     * inclusive: index 4 matches a block from 3 to 5. Returns null outside the semester or when
     * today has no blocks.
     */
    private CourseBlock findActiveCourseBlock(Context context, int currentIndex) {
        List<CourseBlock> courseBlocks = AlarmReceiver.getBlocksOfDay(System.currentTimeMillis());
        if (SemesterUtil.getInstance().isInSemester() && courseBlocks.size() > 0) {
            for (CourseBlock courseBlock : courseBlocks) {
                if (courseBlock.active && currentIndex >= courseBlock.start_slot && currentIndex <= courseBlock.end_slot) {
                    return courseBlock;
                }
            }
        }
        return null;
    }

    /**
     * With ringMode true, saves the current ringer mode before changing it so the false branch can
     * put it back; saving after the change would store the muted mode instead.
     */
    void adjustRingerModeForCourse(boolean ringMode, Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (ringMode) {
            DefaultSPHelper.getInstance().savePreviousRingerMode(audioManager.getRingerMode());
            int selectedRingMode = DefaultSPHelper.getInstance().getSelectedRingerMode();
            // Setting 0 means silent and 1 vibrate; any other value leaves the ringer as it is,
            // yet the hint below still indexes the mode names array with that value.
            if (selectedRingMode == 0) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
            else if (selectedRingMode == 1) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
            Hint.show(context, String.format(context.getString(R.string.message_ringer_start), context.getResources().getStringArray(R.array.pref_ringmode_adjust_modes)[selectedRingMode]));
        }
        else {
            int prevStatus = DefaultSPHelper.getInstance().getPreviousRingerMode();
            // A negative saved mode means there is nothing to restore, so neither the ringer nor
            // the hint changes.
            if (prevStatus >= 0) {
                audioManager.setRingerMode(prevStatus);
                Hint.showRes(context, R.string.message_ringer_end);
            }
        }
    }

    /**
     * Builds a legacy Notification that cancels itself on tap and always uses id 123456, so each
     * reminder replaces the previous one rather than stacking.
     */
    public void showCourseNotification(Context context, String text, int type, Intent intent) {
        int icon = App.getInstance().getNotificationIcon();
        Notification notification = new Notification();
        notification.icon = icon;
        notification.tickerText = text;
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Request code 1000 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1000, createNotificationIntent(context, type, intent), PendingIntent.FLAG_ONE_SHOT);
        notification.setLatestEventInfo(context, "课程格子提醒", text, contentIntent);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the system default notification sound when no sound was chosen.
        String secondarySound = sp.getString("notification_sound_course_warn", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        // Category 300 never plays a sound, even with sound enabled; in that case or with sound
        // off, defaults are reset to zero before vibration and lights are added back.
        if (sp.getBoolean(context.getString(R.string.pref_notification_sound_enable), true) && type != 300
                        ) {
            notification.sound = Uri.parse(secondarySound);
        }
        else {
            notification.defaults = 0;
        }
        if (sp.getBoolean("notification_vibrate", true)) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(123456, notification);
    }

    /**
     * Categories 100, 200 and 300 open HomeActivity; any other category gets an empty intent with
     * no target.
     */
    public Intent createNotificationIntent(Context context, int category, Intent systemIntent) {
        Intent intent;
        if (category == 100 || category == 200 || category == 300) {
            intent = new Intent(context, HomeActivity.class);
        }
        else {
            intent = new Intent();
        }
        return intent;
    }
}
