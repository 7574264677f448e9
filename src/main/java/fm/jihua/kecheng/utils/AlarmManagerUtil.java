package fm.jihua.kecheng.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import fm.jihua.kecheng.AlarmTimeModeReceiver;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ScreenReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Daily alarms of the class times ("time mode") that AlarmTimeModeReceiver handles. Each slot of
 * the stored class-time list (one ["HH:mm" start, "HH:mm" end] entry per slot, slot 1 first) gets
 * up to three alarms:
 * <ul>
 * <li>100: the reminder, the set number of minutes before the slot starts (on when the
 * "remind before class" toggle is on);</li>
 * <li>200: at the start of the slot, to mute the ringer, and 300: at its end, to restore it (on
 * when the "mute only in class" toggle is on).</li>
 * </ul>
 * The receiver decides on firing whether a class really falls in the slot that day. Where
 * repeating alarms are not reliable (KitKat on, where they are inexact) each alarm is a one-shot
 * exact alarm that the receiver sets again for the next day.
 */
public class AlarmManagerUtil {
    public static final int CATEGORY_REMIND = 100;
    public static final int CATEGORY_MUTE = 200;
    public static final int CATEGORY_RESTORE = 300;
    public static final String EXTRA_CATEGORY = "intent_category";
    public static final String EXTRA_INDEX = "intent_important_number";

    /**
     * Preference key the earlier reminder settings screen writes for "仅在上课时静音" (mute only
     * in class); the same resource as its id 2131231850 there.
     */
    private static final int PREF_CLASS_MUTE = R.string.string_46a;
    /** More slots than any class-time list holds; used when cancelling. */
    private static final int MAX_SLOTS = 24;

    private static AlarmManagerUtil instance;

    public static synchronized AlarmManagerUtil getInstance() {
        if (instance == null) {
            instance = new AlarmManagerUtil();
        }
        return instance;
    }

    private Context getContext() {
        return App.getInstance();
    }

    private SharedPreferences getPrefs() {
        return DefaultSPHelper.getPrefs();
    }

    public boolean isRemindBeforeClassOn() {
        return getPrefs().getBoolean(getContext().getString(R.string.time_mode_before_class), false);
    }

    public boolean isClassMuteOn() {
        return getPrefs().getBoolean(getContext().getString(PREF_CLASS_MUTE), false);
    }

    /**
     * Sets the alarms of every slot for the toggles that are on and cancels those of the toggles
     * that are off. Also records when it ran (ScreenReceiver.lastSetAlarmKey).
     */
    public void setAlarms() {
        List<List<String>> schedules = getSchedules();
        boolean remind = isRemindBeforeClassOn();
        boolean mute = isClassMuteOn();
        for (int index = 1; index <= MAX_SLOTS; index++) {
            List<String> schedule = schedules != null && index <= schedules.size() ? schedules.get(index - 1) : null;
            if (remind && schedule != null) {
                setAlarm(schedule, CATEGORY_REMIND, index, false);
            } else {
                cancelAlarm(CATEGORY_REMIND, index);
            }
            if (mute && schedule != null) {
                setAlarm(schedule, CATEGORY_MUTE, index, false);
                setAlarm(schedule, CATEGORY_RESTORE, index, false);
            } else {
                cancelAlarm(CATEGORY_MUTE, index);
                cancelAlarm(CATEGORY_RESTORE, index);
            }
        }
        DefaultSPHelper.getInstance().putLongPref(ScreenReceiver.lastSetAlarmKey, System.currentTimeMillis());
    }

    /**
     * The class times the alarms follow: the stored list (DefaultSPHelper.getClassTimeList), or,
     * when none is stored, hourly slots from 08:00 (slot n from 8+n-1 o'clock for 45 minutes, as
     * the timetable assumes then), as many as the week view shows.
     */
    public List<List<String>> getSchedules() {
        List<List<String>> schedules = DefaultSPHelper.getInstance().getClassTimeList();
        if (schedules != null && !schedules.isEmpty()) {
            return schedules;
        }
        List<List<String>> hourly = new ArrayList<List<String>>();
        int slots = Math.min(DefaultSPHelper.getInstance().getWeekViewTimeSlot(), 16);
        for (int i = 0; i < slots; i++) {
            int hour = 8 + i;
            hourly.add(Arrays.asList(String.format(Locale.US, "%02d:00", hour), String.format(Locale.US, "%02d:45", hour)));
        }
        return hourly;
    }

    /**
     * Drops every class-time alarm and sets them again from the current settings; called after a
     * toggle, the lead time or the class times change.
     */
    public void resetAlarms() {
        cancelAlarms();
        setAlarms();
    }

    public void cancelAlarms() {
        for (int index = 1; index <= MAX_SLOTS; index++) {
            cancelAlarm(CATEGORY_REMIND, index);
            cancelAlarm(CATEGORY_MUTE, index);
            cancelAlarm(CATEGORY_RESTORE, index);
        }
    }

    /**
     * Sets the alarm of one category for one slot.
     *
     * @param schedules the slot's ["HH:mm" start, "HH:mm" end]
     * @param category  100, 200 or 300
     * @param index     1-based slot number
     * @param nextDay   true when called from the firing alarm itself: the next one is tomorrow's
     */
    public void setAlarm(List<String> schedules, int category, int index, boolean nextDay) {
        long triggerAt = getTriggerTime(schedules, category, System.currentTimeMillis(), nextDay);
        if (triggerAt <= 0) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = createPendingIntent(category, index);
        if (usesRepeatingAlarm()) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            setExactAlarm(alarmManager, triggerAt, pendingIntent);
        }
        AppLogger.logInfo("AlarmManagerUtil: category " + category + ", slot " + index + " at " + triggerAt);
    }

    public void cancelAlarm(int category, int index) {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = createPendingIntent(category, index);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Next moment of the category's time of day: the start minus the lead minutes (100), the start
     * (200) or the end (300) of the slot. Today's when still ahead, else tomorrow's. 0 when the
     * schedule cannot be read.
     */
    public long getTriggerTime(List<String> schedules, int category, long now, boolean nextDay) {
        if (schedules == null || schedules.isEmpty()) {
            return 0;
        }
        String time;
        if (category == CATEGORY_RESTORE) {
            time = schedules.size() > 1 ? schedules.get(1) : null;
        } else {
            time = schedules.get(0);
        }
        int minutes = parseMinutes(time);
        if (minutes < 0) {
            return 0;
        }
        if (category == CATEGORY_REMIND) {
            minutes -= DefaultSPHelper.getInstance().getTimeModeBeforeClassTime();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // add(MINUTE) also handles a lead time that reaches back over midnight.
        calendar.add(Calendar.MINUTE, minutes);
        if (nextDay) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    /** "08:05" gives 485; -1 for anything else. */
    static int parseMinutes(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return -1;
            }
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Daily repeating alarms are exact only before KitKat; from KitKat on one-shot exact alarms
     * are set and AlarmTimeModeReceiver sets the next day's.
     */
    public boolean usesRepeatingAlarm() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    private PendingIntent createPendingIntent(int category, int index) {
        Context context = getContext();
        Intent intent = new Intent(context, AlarmTimeModeReceiver.class);
        intent.setAction("fm.jihua.kecheng.time_mode_alarm." + category + "." + index);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_INDEX, index);
        // Request codes are unique per category and slot (e.g. 20003 for muting at slot 3).
        return PendingIntent.getBroadcast(context, category * 100 + index, intent, pendingIntentFlags());
    }

    public static int pendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Exact where allowed (Android 12 on needs the exact-alarm permission), allowed in doze from
     * Marshmallow on.
     */
    public static void setExactAlarm(AlarmManager alarmManager, long triggerAt, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }
}
