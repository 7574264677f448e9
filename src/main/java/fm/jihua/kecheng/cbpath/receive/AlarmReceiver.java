package fm.jihua.kecheng.cbpath.receive;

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

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.RemindProject;
import fm.jihua.kecheng.cbpath.bean2.RemindProjects;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;

import java.util.Calendar;

/**
 * The project reminders that AlarmSettingFragment stores (a RemindProjects list as JSON under
 * "project_remind" in the "CBPath" preferences). Each project has one alarm, at its hour and
 * minute of the next weekday that is on; when it rings, a notification opens the project, and the
 * alarm of the next day that is on is set. A reminder switched off in between rings no more.
 * After a reboot all stored reminders are set again. (The screen the notification opens is named,
 * not loaded, so that the receiver runs without the screens' classes.)
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_REMIND = "fm.jihua.kecheng.cbpath.REMIND_PROJECT";
    public static final String EXTRA_PROJECT_ID = "ProjectId";
    public static final String PREFERENCES = "CBPath";
    public static final String KEY_REMIND = "project_remind";
    private static final String DETAILS_ACTIVITY = "fm.jihua.kecheng.cbpath.view.ui.ProjectDetailsActivity";
    private static final String CHANNEL_ID = "cbpath_reminders";

    private static AlarmReceiver instance;

    public static synchronized AlarmReceiver getInstance() {
        if (instance == null) {
            instance = new AlarmReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            for (RemindProject project : loadRemindProjects(context).getRemindProjects()) {
                setAlarm(context, project);
            }
        } else if (ACTION_REMIND.equals(intent.getAction())) {
            RemindProject project = findRemindProject(context, intent.getStringExtra(EXTRA_PROJECT_ID));
            if (project != null) {
                showNotification(context, project);
                setAlarm(context, project, nextTime(project, System.currentTimeMillis() + 60 * 1000L));
            }
        }
    }

    /** Sets the project's alarm to the next time it is due from now (replacing the one it had). */
    public void setAlarm(Context context, RemindProject project) {
        setAlarm(context, project, nextTime(project, System.currentTimeMillis()));
    }

    /**
     * After a check-in: today's reminder of the project is not needed any more, so its alarm moves
     * to the next day that is on after today.
     */
    public void skipToday(Context context, String projectId) {
        RemindProject project = findRemindProject(context, projectId);
        if (project != null) {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            tomorrow.set(Calendar.HOUR_OF_DAY, 0);
            tomorrow.set(Calendar.MINUTE, 0);
            tomorrow.set(Calendar.SECOND, 0);
            tomorrow.set(Calendar.MILLISECOND, 0);
            setAlarm(context, project, nextTime(project, tomorrow.getTimeInMillis()));
        }
    }

    private void setAlarm(Context context, RemindProject project, long triggerAt) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = createPendingIntent(context, project);
        if (triggerAt > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else if (triggerAt > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else if (triggerAt > 0) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    static PendingIntent createPendingIntent(Context context, RemindProject project) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_REMIND);
        intent.putExtra(EXTRA_PROJECT_ID, project.getId());
        return PendingIntent.getBroadcast(context, project.getRequestCode(), intent, pendingIntentFlags());
    }

    private static int pendingIntentFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /** "该去完成「name」了", opening the project; the project's request code is the notification id. */
    static void showNotification(Context context, RemindProject project) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent detailIntent = new Intent().setClassName(context, DETAILS_ACTIVITY);
        detailIntent.putExtra("ProjectId", project.getId());
        detailIntent.putExtra("ProjectName", project.getName());
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "目标提醒", NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        String text = "该去完成「" + project.getName() + "」了";
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle("目标提醒")
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(context, project.getRequestCode(), detailIntent, pendingIntentFlags()))
                .setAutoCancel(true);
        manager.notify(project.getRequestCode(), builder.build());
    }

    /**
     * The first moment at or after from that falls on the reminder's hour and minute of a day that
     * is on (remind days: 7 slots from Sunday, -1 for off); 0 when no day is on.
     */
    public static long nextTime(RemindProject project, long from) {
        int[] days = project.getRemindDays();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(from);
        calendar.set(Calendar.HOUR_OF_DAY, project.getRemindHour());
        calendar.set(Calendar.MINUTE, project.getRemindmins());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i <= 7; i++) {
            int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (calendar.getTimeInMillis() >= from && days != null && day < days.length && days[day] >= 0) {
                return calendar.getTimeInMillis();
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return 0;
    }

    private static RemindProjects loadRemindProjects(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        RemindProjects remindProjects = JsonUtils.fromJson(preferences.getString(KEY_REMIND, ""), RemindProjects.class);
        return remindProjects == null ? new RemindProjects() : remindProjects;
    }

    private static RemindProject findRemindProject(Context context, String projectId) {
        for (RemindProject project : loadRemindProjects(context).getRemindProjects()) {
            if (project.getId() != null && project.getId().equals(projectId)) {
                return project;
            }
        }
        return null;
    }
}
