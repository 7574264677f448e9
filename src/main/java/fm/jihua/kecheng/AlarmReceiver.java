package fm.jihua.kecheng;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.table.helper.CourseHelper;
import fm.jihua.kecheng.utils.AlarmManagerUtil;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UserEventUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The reminders of the reminder settings (stored in the default preferences):
 * <ul>
 * <li>course reminder (R.string.notification, on unless turned off): at notification_time
 * ("07:30" on the day itself, "-21:00" at 21:00 the day before) of the next day that has classes,
 * a notification lists that day's classes;</li>
 * <li>semester start: the same time of day before the active semester starts;</li>
 * <li>exam reminder (R.string.remind_before_exam, off until turned on): at remind_before_exam_time
 * ("-08:00" = 08:00 the day before) of the next exam.</li>
 * </ul>
 * Only the next alarm of each kind is set; firing it posts its notification and sets the next.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_COURSE = "fm.jihua.kecheng.alarm.COURSE";
    public static final String ACTION_SEMESTER_START = "fm.jihua.kecheng.alarm.SEMESTER_START";
    public static final String ACTION_EXAM = "fm.jihua.kecheng.alarm.EXAM";
    public static final String EXTRA_DAY = "alarm_day";
    public static final String EXTRA_EXAM_GUID = "alarm_exam_guid";

    private static final int REQUEST_COURSE = 9001;
    private static final int REQUEST_SEMESTER_START = 9002;
    private static final int REQUEST_EXAM = 9003;
    public static final int NOTIFICATION_COURSE = 20001;
    public static final int NOTIFICATION_SEMESTER_START = 20002;
    public static final int NOTIFICATION_EXAM = 20003;
    private static final String CHANNEL_ID = "reminders";

    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** How far ahead a day with classes or an exam is looked for. */
    private static final int MAX_DAYS_AHEAD = 60;
    private static final String DEFAULT_NOTIFICATION_TIME = "07:30";
    private static final String DEFAULT_EXAM_TIME = "-08:00";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.logInfo("AlarmReceiver " + action);
        if (ACTION_COURSE.equals(action)) {
            long day = intent.getLongExtra(EXTRA_DAY, System.currentTimeMillis());
            if (isNotificationOn(context)) {
                showCourseNotification(context, day);
            }
            setCourseAlarms(context);
        } else if (ACTION_SEMESTER_START.equals(action)) {
            Semester semester = SemesterUtil.getInstance().getActiveSemester();
            if (isNotificationOn(context) && semester.id != 0) {
                showNotification(context, NOTIFICATION_SEMESTER_START, "开学提醒",
                        getSemesterStartText(semester), createHomeIntent(context, HomeActivity.weekExtra));
            }
            setCourseAlarms(context);
        } else if (ACTION_EXAM.equals(action)) {
            UserEvent exam = findExam(intent.getStringExtra(EXTRA_EXAM_GUID));
            if (exam != null && isExamReminderOn(context) && !exam.isExpired()) {
                showNotification(context, NOTIFICATION_EXAM, "考试提醒", getExamText(exam),
                        createHomeIntent(context, "TO_EXAMINATION"));
            }
            setExamAlarms(context);
        }
    }

    // ---- scheduling

    /**
     * Sets the course reminder of the next day with classes (when reminders are on), the exam
     * reminder and the class-time alarms of AlarmManagerUtil (lost on reboot, and StartupReceiver
     * calls only this). Called at start (App.initAlarms), after boot and after each reminder fired.
     */
    public static void setCourseAlarms(Context context) {
        Context app = context.getApplicationContext();
        cancel(app, ACTION_COURSE, REQUEST_COURSE);
        if (isNotificationOn(app)) {
            long now = System.currentTimeMillis();
            String time = getPrefs().getString(app.getString(R.string.notification_time), DEFAULT_NOTIFICATION_TIME);
            Calendar day = startOfDay(now);
            for (int i = 0; i <= MAX_DAYS_AHEAD; i++) {
                long trigger = getReminderTime(day.getTimeInMillis(), time);
                if (trigger > now && !getBlocksOfDay(day.getTimeInMillis()).isEmpty()) {
                    Intent intent = createIntent(app, ACTION_COURSE);
                    intent.putExtra(EXTRA_DAY, day.getTimeInMillis());
                    schedule(app, trigger, PendingIntent.getBroadcast(app, REQUEST_COURSE, intent,
                            AlarmManagerUtil.pendingIntentFlags()));
                    break;
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        setExamAlarms(app);
        AlarmManagerUtil.getInstance().setAlarms();
    }

    /**
     * Before the semester has started: a reminder at the reminder time of its first day, then the
     * course reminders follow.
     */
    public static void setSemesterStartAlarm(Context context) {
        Context app = context.getApplicationContext();
        cancel(app, ACTION_SEMESTER_START, REQUEST_SEMESTER_START);
        Semester semester = SemesterUtil.getInstance().getActiveSemester();
        if (isNotificationOn(app) && semester.id != 0 && semester.start_at > 0) {
            long now = System.currentTimeMillis();
            long start = semester.start_at * 1000L;
            String time = getPrefs().getString(app.getString(R.string.notification_time), DEFAULT_NOTIFICATION_TIME);
            long trigger = getReminderTime(startOfDay(start).getTimeInMillis(), time);
            if (trigger > now) {
                schedule(app, trigger, PendingIntent.getBroadcast(app, REQUEST_SEMESTER_START,
                        createIntent(app, ACTION_SEMESTER_START), AlarmManagerUtil.pendingIntentFlags()));
            } else if (start > now) {
                // Too late for the reminder of the first day: remind of the classes instead.
                setCourseAlarms(app);
                return;
            }
        }
        setExamAlarms(app);
    }

    /** R.string.notification or notification_time changed. */
    public static void onNotificationSettingsChanged(Context context) {
        Context app = context.getApplicationContext();
        if (!isNotificationOn(app)) {
            cancel(app, ACTION_COURSE, REQUEST_COURSE);
            cancel(app, ACTION_SEMESTER_START, REQUEST_SEMESTER_START);
            return;
        }
        if (SemesterUtil.getInstance().getActiveSemester().id != 0 && !SemesterUtil.getInstance().hasStarted()) {
            setSemesterStartAlarm(app);
        } else {
            setCourseAlarms(app);
        }
    }

    /** R.string.remind_before_exam or remind_before_exam_time changed. */
    public static void onExamReminderSettingsChanged(Context context) {
        setExamAlarms(context.getApplicationContext());
    }

    /** Sets the reminder of the next exam whose reminder time is still ahead. */
    public static void setExamAlarms(Context context) {
        Context app = context.getApplicationContext();
        cancel(app, ACTION_EXAM, REQUEST_EXAM);
        if (!isExamReminderOn(app)) {
            return;
        }
        long now = System.currentTimeMillis();
        String time = getPrefs().getString(app.getString(R.string.remind_before_exam_time), DEFAULT_EXAM_TIME);
        UserEvent next = null;
        long nextTrigger = 0;
        for (UserEvent exam : UserEventUtil.getInstance().getUnexpiredEvents()) {
            long examTime = exam.getStartTimeLong();
            if (examTime <= now || examTime - now > MAX_DAYS_AHEAD * DAY) {
                continue;
            }
            long trigger = getReminderTime(startOfDay(examTime).getTimeInMillis(), time);
            if (trigger > now && (next == null || trigger < nextTrigger)) {
                next = exam;
                nextTrigger = trigger;
            }
        }
        if (next != null) {
            Intent intent = createIntent(app, ACTION_EXAM);
            intent.putExtra(EXTRA_EXAM_GUID, next.guid);
            schedule(app, nextTrigger, PendingIntent.getBroadcast(app, REQUEST_EXAM, intent,
                    AlarmManagerUtil.pendingIntentFlags()));
        }
    }

    // ---- helpers

    private static SharedPreferences getPrefs() {
        return DefaultSPHelper.getPrefs();
    }

    public static boolean isNotificationOn(Context context) {
        return getPrefs().getBoolean(context.getString(R.string.notification), true);
    }

    public static boolean isExamReminderOn(Context context) {
        return getPrefs().getBoolean(context.getString(R.string.remind_before_exam), false);
    }

    private static Intent createIntent(Context context, String action) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        return intent;
    }

    private static void schedule(Context context, long triggerAt, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            AlarmManagerUtil.setExactAlarm(alarmManager, triggerAt, pendingIntent);
            AppLogger.logInfo("AlarmReceiver: alarm at " + triggerAt);
        }
    }

    private static void cancel(Context context, String action, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, createIntent(context, action),
                AlarmManagerUtil.pendingIntentFlags());
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        pendingIntent.cancel();
    }

    private static Calendar startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Moment of a reminder for the day starting at dayStart: "07:30" is 07:30 of that day, "-21:00"
     * 21:00 of the day before. 0 for a time that cannot be read.
     */
    public static long getReminderTime(long dayStart, String time) {
        if (time == null) {
            return 0;
        }
        boolean dayBefore = time.startsWith("-");
        String[] parts = (dayBefore ? time.substring(1) : time).split(":");
        int hour;
        int minute = 0;
        try {
            hour = Integer.parseInt(parts[0].trim());
            if (parts.length > 1) {
                minute = Integer.parseInt(parts[1].trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar calendar = startOfDay(dayStart);
        if (dayBefore) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * The classes of the stored timetable on the given day (in its semester week), by slot.
     */
    public static List<CourseBlock> getBlocksOfDay(long dayTime) {
        List<CourseBlock> result = new ArrayList<>();
        Calendar noon = startOfDay(dayTime);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        int week = WeekUtil.getInstance().getWeekNumber(noon.getTimeInMillis());
        if (week <= 0) {
            return result;
        }
        Semester semester = SemesterUtil.getInstance().getActiveSemester();
        if (semester.length > 0 && week > semester.length) {
            return result;
        }
        // 0 = Sunday .. 6 = Saturday, as CourseUnit.day_of_week.
        int dayOfWeek = noon.get(Calendar.DAY_OF_WEEK) - 1;
        for (CourseBlock block : CourseHelper.getActiveBlocks(CoursesUtils.getInstance().getAllCourses(), week)) {
            if (block != null && !block.empty && block.active && block.mDayOfWeek == dayOfWeek) {
                boolean merged = false;
                for (CourseBlock other : result) {
                    if (other.merge(block)) {
                        merged = true;
                        break;
                    }
                }
                if (!merged) {
                    result.add(block);
                }
            }
        }
        Collections.sort(result, new Comparator<CourseBlock>() {
            @Override
            public int compare(CourseBlock a, CourseBlock b) {
                return a.start_slot - b.start_slot;
            }
        });
        return result;
    }

    private static String getDayCaption(long day) {
        long today = startOfDay(System.currentTimeMillis()).getTimeInMillis();
        long target = startOfDay(day).getTimeInMillis();
        int diff = (int) Math.round((target - today) / (double) DAY);
        if (diff == 0) {
            return "今天";
        } else if (diff == 1) {
            return "明天";
        }
        return new SimpleDateFormat("M月d日", Locale.getDefault()).format(target);
    }

    /** e.g. "明天有2节课：1-2节 高等数学 @A101；3-4节 英语". */
    public static String getCourseText(long day, List<CourseBlock> blocks) {
        StringBuilder builder = new StringBuilder();
        builder.append(getDayCaption(day)).append("有").append(blocks.size()).append("节课：");
        for (int i = 0; i < blocks.size(); i++) {
            CourseBlock block = blocks.get(i);
            if (i > 0) {
                builder.append("；");
            }
            builder.append(block.getSlotString()).append("节 ").append(block.name);
            if (!TextUtils.isEmpty(block.room)) {
                builder.append(" @").append(block.room);
            }
        }
        return builder.toString();
    }

    private static void showCourseNotification(Context context, long day) {
        List<CourseBlock> blocks = getBlocksOfDay(day);
        if (blocks.isEmpty()) {
            return;
        }
        showNotification(context, NOTIFICATION_COURSE, "课程提醒", getCourseText(day, blocks),
                createHomeIntent(context, HomeActivity.weekExtra));
    }

    private static String getSemesterStartText(Semester semester) {
        long start = semester.start_at * 1000L;
        String name = TextUtils.isEmpty(semester.name) ? "新学期" : semester.name;
        return name + getDayCaption(start) + "开学，看看课表准备一下吧";
    }

    private static String getExamText(UserEvent exam) {
        String when = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(exam.getStartTimeLong());
        StringBuilder builder = new StringBuilder();
        builder.append(exam.name).append(" ").append(getDayCaption(exam.getStartTimeLong())).append("考试（").append(when);
        if (!TextUtils.isEmpty(exam.location)) {
            builder.append(" @").append(exam.location);
        }
        builder.append("）");
        return builder.toString();
    }

    private static UserEvent findExam(String guid) {
        if (guid == null) {
            return null;
        }
        for (UserEvent event : UserEventUtil.getInstance().getAllEvents()) {
            if (guid.equals(event.guid)) {
                return event;
            }
        }
        return null;
    }

    private static Intent createHomeIntent(Context context, String extra) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(extra, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** Posts a notification that opens contentIntent; the same id replaces the previous one. */
    public static void showNotification(Context context, int id, String title, String text, Intent contentIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, contentIntent,
                AlarmManagerUtil.pendingIntentFlags());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "课程与考试提醒",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setSmallIcon(App.getInstance() != null ? App.getInstance().getNotificationIcon() : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
