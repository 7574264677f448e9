package fm.jihua.kecheng;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Backend;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseUnit;
import fm.jihua.kecheng.push.DemoIntentService;
import fm.jihua.kecheng.ui.RouteActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.entities.ShareParam;
import fm.jihua.kecheng.ui.share.ShareAdapterActivity;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.ui.share.ShareDialogHelper;
import fm.jihua.kecheng.ui.share.ShareMediaActivity;
import fm.jihua.kecheng.ui.wallet.TasksListActivity;
import fm.jihua.kecheng.ui.webview.ClassboxWebActivity;
import fm.jihua.kecheng.ui.webview.HereWebView;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.AlarmManagerUtil;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UserEventUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders, alarms, boot and push, each from the system entry point: the alarms the
 * app sets are taken from the AlarmManager and fired, the boot and push deliveries go to the real
 * receiver/service.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {
    private static final long DAY = 24 * 3600 * 1000L;

    private App app;

    /** Singletons that keep the previous test's Application, database or preferences. */
    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{DefaultSPHelper.class, CoursesUtils.class, UserEventUtil.class,
                SemesterUtil.class, WeekUtil.class, AlarmManagerUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** A started semester (two weeks in), and a token: the user is logged in. */
    public static App setUpUser() throws Exception {
        resetSingletons();
        App app = (App) RuntimeEnvironment.getApplication();
        app.getSharedPreferences(App.prefsName, 0).edit().putString("token", "t0k3n").commit();
        Semester semester = new Semester();
        semester.id = 7;
        semester.name = "2026秋";
        semester.is_active = true;
        semester.start_at = (System.currentTimeMillis() - 14 * DAY) / 1000;
        semester.length = 20;
        SemesterUtil.getInstance().saveSemesters(new Semester[]{semester});
        return app;
    }

    /** A course today in slots 1-2, every week, as the add-course screen stores it. */
    public static Course addCourseToday(String id, String name, String room) {
        Course course = new Course();
        course.id = id;
        course.name = name;
        CourseUnit unit = new CourseUnit();
        unit.day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        unit.time_slots = "1-2";
        unit.weeks = "1-20";
        unit.room = room;
        course.course_units.add(unit);
        CoursesUtils.getInstance().saveCourse(course);
        return course;
    }

    @Before
    public void setUp() throws Exception {
        app = setUpUser();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(Class<?> receiver, String action) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())
                    && action.equals(intent.getAction())) {
                found.add(alarm);
            }
        }
        return found;
    }

    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The next moment at hh:mm local time, at or after now. */
    private static long nextAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() <= System.currentTimeMillis()) c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private void classTimes() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("user_class_time", "[[\"08:00\",\"08:45\"],[\"08:55\",\"09:40\"]]").commit();
    }

    // A course is added, "remind before class" is on with 15 minutes: the app start sets the slot
    // alarm 15 minutes before the class; firing it posts the class reminder.
    @Test
    public void classReminderAlarmAtLeadTimePostsNotification() throws Exception {
        addCourseToday("c1", "高等数学", "A101");
        classTimes();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.time_mode_before_class), true).commit();
        DefaultSPHelper.getInstance().setTimeModeBeforeClassTime(15);
        app.init();

        List<ShadowAlarmManager.ScheduledAlarm> slot1 = alarmsFor(AlarmTimeModeReceiver.class, "fm.jihua.kecheng.time_mode_alarm.100.1");
        assertEquals(1, slot1.size());
        assertEquals(nextAt(7, 45), slot1.get(0).triggerAtTime);
        assertTrue(alarmsFor(AlarmTimeModeReceiver.class, "fm.jihua.kecheng.time_mode_alarm.200.1").isEmpty());

        fire(slot1.get(0));
        Notification n = notification(123456);
        assertNotNull(n);
        assertTrue(n.tickerText.toString().contains("高等数学"));
        assertTrue(n.tickerText.toString().contains("A101"));
        // the one-shot alarm is set again for a later day
        assertTrue(alarmsFor(AlarmTimeModeReceiver.class, "fm.jihua.kecheng.time_mode_alarm.100.1").get(0).triggerAtTime
                > System.currentTimeMillis());
        // slot 2 is inside the same block: no second reminder
        fire(alarmsFor(AlarmTimeModeReceiver.class, "fm.jihua.kecheng.time_mode_alarm.100.2").get(0));
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    // "Mute only in class": the start alarm silences the ringer, the end alarm restores it.
    @Test
    public void muteAlarmsSetAndRestoreRingerMode() throws Exception {
        addCourseToday("c1", "英语", null);
        classTimes();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(2131231850), true).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        app.init();

        List<ShadowAlarmManager.ScheduledAlarm> mute = alarmsFor(AlarmTimeModeReceiver.class, "fm.jihua.kecheng.time_mode_alarm.200.1");
        List<ShadowAlarmManager.ScheduledAlarm> restore = alarmsFor(AlarmTimeModeReceiver.class, "fm.jihua.kecheng.time_mode_alarm.300.2");
        assertEquals(nextAt(8, 0), mute.get(0).triggerAtTime);
        assertEquals(nextAt(9, 40), restore.get(0).triggerAtTime);

        fire(mute.get(0));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        fire(restore.get(0));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    // Without a class in the slot the mute alarm leaves the ringer alone.
    @Test
    public void muteAlarmWithoutClassKeepsRinger() throws Exception {
        classTimes();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(2131231850), true).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        app.init();
        fire(alarmsFor(AlarmTimeModeReceiver.class, "fm.jihua.kecheng.time_mode_alarm.200.1").get(0));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    // Exam reminder on, "-08:00": alarm at 08:00 the day before the exam; firing posts the reminder.
    @Test
    public void examReminderAlarmPostsNotification() throws Exception {
        UserEvent exam = new UserEvent();
        exam.guid = "e1";
        exam.name = "线性代数";
        exam.location = "B202";
        exam.type = 1;
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 3);
        when.set(Calendar.HOUR_OF_DAY, 14);
        when.set(Calendar.MINUTE, 0);
        exam.setStartTimeLong(when.getTimeInMillis());
        UserEventUtil.getInstance().save(exam);
        app.init();
        assertTrue(alarmsFor(AlarmReceiver.class, AlarmReceiver.ACTION_EXAM).isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.remind_before_exam), true).commit();
        List<ShadowAlarmManager.ScheduledAlarm> examAlarms = alarmsFor(AlarmReceiver.class, AlarmReceiver.ACTION_EXAM);
        assertEquals(1, examAlarms.size());
        Calendar dayBefore = (Calendar) when.clone();
        dayBefore.add(Calendar.DAY_OF_MONTH, -1);
        dayBefore.set(Calendar.HOUR_OF_DAY, 8);
        dayBefore.set(Calendar.MINUTE, 0);
        dayBefore.set(Calendar.SECOND, 0);
        dayBefore.set(Calendar.MILLISECOND, 0);
        assertEquals(dayBefore.getTimeInMillis(), examAlarms.get(0).triggerAtTime);

        fire(examAlarms.get(0));
        Notification n = notification(AlarmReceiver.NOTIFICATION_EXAM);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("线性代数"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("TO_EXAMINATION", false));
    }

    // BOOT_COMPLETED re-arms the course reminder of the next day with classes; firing it lists them.
    @Test
    public void bootCompletedRearmsCourseReminder() throws Exception {
        addCourseToday("c1", "高等数学", "A101");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.notification_time), "-21:00").commit();
        assertTrue(alarmsFor(AlarmReceiver.class, AlarmReceiver.ACTION_COURSE).isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowAlarmManager.ScheduledAlarm> course = alarmsFor(AlarmReceiver.class, AlarmReceiver.ACTION_COURSE);
        assertEquals(1, course.size());
        // 21:00 the day before a day with the course: the course is on this weekday each week
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(course.get(0).triggerAtTime);
        assertEquals(21, trigger.get(Calendar.HOUR_OF_DAY));
        trigger.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), trigger.get(Calendar.DAY_OF_WEEK));

        fire(course.get(0));
        Notification n = notification(AlarmReceiver.NOTIFICATION_COURSE);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("1-2节 高等数学 @A101"));
        // and the next one is set
        assertEquals(1, alarmsFor(AlarmReceiver.class, AlarmReceiver.ACTION_COURSE).size());
    }

    // Reminders turned off: boot sets no course reminder.
    @Test
    public void bootWithRemindersOffSetsNoCourseAlarm() throws Exception {
        addCourseToday("c1", "高等数学", "A101");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.notification), false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarmsFor(AlarmReceiver.class, AlarmReceiver.ACTION_COURSE).isEmpty());
    }

    // Unlocking the screen re-arms the alarms when they were last set more than a day ago, not sooner.
    @Test
    public void userPresentRearmsAtMostOncePerDay() throws Exception {
        addCourseToday("c1", "高等数学", "A101");
        long hourAgo = System.currentTimeMillis() - 3600 * 1000L;
        DefaultSPHelper.getInstance().putLongPref(ScreenReceiver.lastSetAlarmKey, hourAgo);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarmsFor(AlarmReceiver.class, AlarmReceiver.ACTION_COURSE).isEmpty());
        assertEquals(hourAgo, DefaultSPHelper.getInstance().getLongPref(ScreenReceiver.lastSetAlarmKey, 0L));

        DefaultSPHelper.getInstance().putLongPref(ScreenReceiver.lastSetAlarmKey, hourAgo - DAY);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarmsFor(AlarmReceiver.class, AlarmReceiver.ACTION_COURSE).size());
        assertTrue(DefaultSPHelper.getInstance().getLongPref(ScreenReceiver.lastSetAlarmKey, 0L) > hourAgo);
    }

    // A Getui transmitted message with a page url opens it in the in-app browser, with an in-app link its screen.
    @Test
    public void pushMessageOpensItsTarget() {
        String base = Backend.start();
        DemoIntentService service = Robolectric.buildService(DemoIntentService.class).create().get();
        String payload = "{\"push\":{\"url\":\"" + base + "/h5/news\"}}";
        service.onReceiveMessageData(service, new GTTransmitMessage("task1", "msg1", payload.getBytes()));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassboxWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(base + "/h5/news", started.getStringExtra("URL"));

        service.onReceiveMessageData(service, new GTTransmitMessage("task2", "msg2", "{\"push\":{\"url\":\"classbox2://task_list\"}}".getBytes()));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity route = Robolectric.buildActivity(RouteActivity.class, link).setup().get();
        assertEquals(TasksListActivity.class.getName(), shadowOf(route).getNextStartedActivity().getComponent().getClassName());
    }

    // A payload that is not JSON, or carries no url, opens nothing.
    @Test
    public void pushMessageWithoutTargetOpensNothing() {
        DemoIntentService service = Robolectric.buildService(DemoIntentService.class).create().get();
        service.onReceiveMessageData(service, new GTTransmitMessage("t", "m", "not json".getBytes()));
        service.onReceiveMessageData(service, new GTTransmitMessage("t", "m", "{\"push\":{\"title\":\"x\"}}".getBytes()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The first view of the type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the injected HostApp object sends through prompt() for HostApp.method(arg, function). */
    public static String bridgeCall(WebView webView, String method, String jsonArg) {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "{\"method\":\"" + method + "\",\"types\":[\"object\",\"function\"],\"args\":[" + jsonArg + ",0]}", "", result);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    // A page opened through RouteHelper loads from the stand-in in ClassboxWebActivity, and the
    // page's HostApp bridge calls reach their handlers (doGetUserGuid answers through the callback,
    // doShare opens the share screen).
    @Test
    public void webPageLoadsAndJsBridgeReachesHandler() {
        String base = Backend.start();
        app.getSharedPreferences(App.prefsName, 0).edit().putString("user_guid", "g-42").commit();
        RouteHelper.openClassboxUrl(app, base + "/h5/activity?id=3");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassboxWebActivity.class.getName(), open.getComponent().getClassName());
        ClassboxWebActivity activity = Robolectric.buildActivity(ClassboxWebActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HereWebView webView = find(activity.getWindow().getDecorView(), HereWebView.class);
        assertEquals(base + "/h5/activity?id=3", webView.getUrl());

        String answer = bridgeCall(webView, "doGetUserGuid", "{}");
        assertTrue(answer, answer.startsWith("javascript:") && answer.contains("g-42"));

        bridgeCall(webView, "doShare", "{\"share_message\":\"来看看\",\"redirect_url\":\"" + base + "/h5/activity\"}");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareAdapterActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("来看看", ((ShareParam) share.getSerializableExtra("SHARE_PARAM")).share_message);
    }

    // A "package://" link to an installed app that has no launcher screen (a widget or keyboard app)
    // leaves the user on the screen they tapped it from.
    @Test
    public void packageLinkToAnAppWithoutLauncherOpensNothing() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.nolauncher";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        RouteHelper.openClassboxUrl(app, "package://com.example.nolauncher");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The share screen for a page's share parameters, as RouteHelper.openShare starts it. */
    private ShareAdapterActivity openShareScreen() {
        ShareParam param = new ShareParam();
        param.share_message = "我的课表";
        param.redirect_url = "http://127.0.0.1/t";
        param.weixin_title = param.weixin_social_title = "课表";
        param.weixin_desc = param.weixin_social_desc = "我的课表";
        Intent open = new Intent(app, ShareAdapterActivity.class).putExtra("SHARE_PARAM", param);
        ShareAdapterActivity activity = Robolectric.buildActivity(ShareAdapterActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The share screen lists the six targets; "more" hands the image to the system chooser.
    @Test
    public void shareDialogItemsAndSystemShare() {
        ShareAdapterActivity activity = openShareScreen();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView list = dialog.getListView();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.append(find(list.getAdapter().getView(i, null, list), TextView.class).getText()).append(',');
        }
        assertEquals("微信好友,朋友圈,QQ好友,QQ空间,新浪微博,更多,", labels.toString());

        shadowOf(list).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(new java.io.File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    // "Weibo" opens the post editor with the share text and its 140-character count.
    @Test
    public void weiboShareOpensPostEditor() {
        ShareAdapterActivity activity = openShareScreen();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(4);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareMediaActivity.class.getName(), editor.getComponent().getClassName());
        ShareMediaActivity post = Robolectric.buildActivity(ShareMediaActivity.class, editor).setup().get();
        assertEquals("我的课表", ((TextView) post.findViewById(R.id.content)).getText().toString());
        assertTrue(((TextView) post.findViewById(R.id.remain_count)).getText().toString().contains("136"));
    }

    // Text the user wrote in the post editor stays when they tick the Weibo box.
    @Test
    public void weiboBoxKeepsTheTextTheUserWrote() {
        ShareAdapterActivity activity = openShareScreen();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(4);
        ShareMediaActivity post = Robolectric.buildActivity(ShareMediaActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView content = (TextView) post.findViewById(R.id.content);
        content.setText("周五一起自习");
        post.findViewById(R.id.weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("周五一起自习", content.getText().toString());
    }

    // A board post has no picture; its Weibo share opens the same editor with the post's text.
    @Test
    public void weiboShareOfABoardPostOpensPostEditor() {
        android.app.Activity board = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SecretPost post = new SecretPost();
        post.content = "周五有人一起自习吗";
        post.share_url = "http://127.0.0.1/p/1";
        ShareDialogHelper.showShareDialog(board, post, null); // as the post menu's share does
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(4);
        Intent editor = shadowOf(board).getNextStartedActivity();
        ShareMediaActivity postEditor = Robolectric.buildActivity(ShareMediaActivity.class, editor).setup().get();
        assertEquals("周五有人一起自习吗", ((TextView) postEditor.findViewById(R.id.content)).getText().toString());
    }
}
