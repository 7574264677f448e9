package fm.jihua.kecheng.app_widget;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Calendar;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.SystemJobsTest;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.ui.widget.loopview.OnItemSelectedListener;
import fm.jihua.kecheng.utils.UserEventUtil;

import static fm.jihua.kecheng.SystemJobsTest.addCourseToday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app widgets (today's courses, the week, the exam countdown), each through the update broadcast the launcher sends for its ids;
 * what the widget shows is read from the views the RemoteViews inflate to.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    // The widgets read the hour from System.currentTimeMillis and Calendar.getInstance (not Robolectric's clock) and look
    // 30 minutes ahead, into the next day near midnight: each test runs at noon of a time zone set for it.
    @Before
    public void atNoon() {
        long day = 24 * 3600 * 1000L;
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (day / 2 - System.currentTimeMillis() % day), "noon"));
    }

    private App setUp() throws Exception {
        return SystemJobsTest.setUpUser();
    }

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Places a widget of the provider and delivers the update broadcast for its id to the provider. */
    private static View update(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) throws Exception {
        int id = widgets().createWidget(provider, layout);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(RuntimeEnvironment.getApplication(), provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        provider.newInstance().onReceive(RuntimeEnvironment.getApplication(), update);
        shadowOf(Looper.getMainLooper()).idle();
        return widgets().getViewFor(id);
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    // The 4x1 widget lists today's course.
    @Test
    public void todayWidgetShowsTodaysCourses() throws Exception {
        App app = setUp();
        // class times: slot 1 is the morning, slot 2 the rest of the day, so the course in slots 1-2 runs now
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("user_class_time", "[[\"00:00\",\"11:59\"],[\"12:00\",\"23:59\"]]").commit();
        addCourseToday("c1", "高等数学", "A101");
        String shown = texts(update(KechengAppWidgetProvider.class, R.layout.appwidget_4x1));
        assertTrue(shown, shown.contains("高等数学"));
        assertTrue(shown, shown.contains("A101"));
    }

    // The other states of the 4x1 widget: today's classes over, logged out, semester not started.
    @Test
    public void todayWidgetOtherStates() throws Exception {
        App app = setUp();
        // the course's slots 1-2 ended at midnight; slot 4 is still ahead
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("user_class_time", "[[\"00:00\",\"00:00\"],[\"00:00\",\"00:00\"],[\"00:00\",\"00:00\"],[\"23:59\",\"23:59\"]]").commit();
        addCourseToday("c1", "高等数学", "A101");
        String over = texts(update(KechengAppWidgetProvider.class, R.layout.appwidget_4x1));
        assertTrue(over, over.contains("今天课上完了"));

        app.getSharedPreferences(App.prefsName, 0).edit().putString("token", "").commit();
        String loggedOut = texts(update(KechengAppWidgetProvider.class, R.layout.appwidget_4x1));
        assertTrue(loggedOut, loggedOut.contains("登录后查看今天的课程"));

        app.getSharedPreferences(App.prefsName, 0).edit().putString("token", "t").commit();
        Semester next = SemesterUtil.getInstance().getActiveSemester();
        next.start_at = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        SemesterUtil.getInstance().saveSemesters(new Semester[]{next});
        String holiday = texts(update(KechengAppWidgetProvider.class, R.layout.appwidget_4x1));
        assertTrue(holiday, holiday.contains("假期中"));
    }

    // The 4x4 widget shows the week number, and its list service gives the week's rows.
    @Test
    public void weekWidgetShowsTheWeek() throws Exception {
        setUp();
        addCourseToday("c1", "英语", "C303");
        String shown = texts(update(KechengAppWidget4x4Provider.class, R.layout.appwidget_4x4_provider));
        assertTrue(shown, shown.contains("第3周"));

        RemoteViewsService service = Robolectric.buildService(ListWidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        factory.onCreate();
        factory.onDataSetChanged();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            rows.append(texts(row.apply(RuntimeEnvironment.getApplication(), new android.widget.FrameLayout(RuntimeEnvironment.getApplication()))));
        }
        assertTrue(rows.toString(), rows.toString().contains("英语"));
    }

    // The earlier 4x1 and 4x4 widgets show the courses during the term.
    @Test
    public void earlierWidgetsShowTheCoursesInTerm() throws Exception {
        fm.jihua.kecheng.ui.course.CoursesJobsTest.signUp("挂件大学");
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_class_time", "[[\"00:00\",\"11:59\"],[\"12:00\",\"23:59\"]]").commit(); // slots 1-2: all day
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        fm.jihua.kecheng.ui.course.CoursesJobsTest.addCourse("高数", today == 0 ? 7 : today);
        fm.jihua.kecheng.ui.course.CoursesJobsTest.sync();
        String shown = texts(update(fm.jihua.kecheng.KechengAppWidgetProvider.class, R.layout.app_widget_4x2));
        assertTrue(shown, shown.contains("高数"));
        View week = update(fm.jihua.kecheng.KechengAppWidget4x4Provider.class, R.layout.widget_4x4);
        assertEquals(View.VISIBLE, week.findViewById(R.id.lv_course_block_list).getVisibility());
    }

    // Before the term starts (a user of next year's intake) the earlier 4x1, 3x4 and 4x4 show its start date with 修改 and 确认;
    // 确认 sets the reminder of the first day and the widgets are drawn again.
    @Test
    public void earlierWidgetsConfirmTheStartDateBeforeTheTerm() throws Exception {
        fm.jihua.kecheng.ui.course.CoursesJobsTest.startApp();
        fm.jihua.kecheng.ui.course.CoursesJobsTest.register("139" + (10000000 + new java.util.Random().nextInt(89999999)),
                "\"password\":\"secret1\",\"school_name\":\"挂件大学\",\"grade\":\"" + (Calendar.getInstance().get(Calendar.YEAR) + 1)
                        + "\",\"degree\":\"本科\",\"major\":\"数学\"");
        fm.jihua.kecheng.ui.course.CoursesJobsTest.sync();
        Semester term = SemesterUtil.getInstance().getActiveSemester();
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy年MM月dd日");
        String start = day.format(new java.util.Date(term.start_at * 1000L));
        View today = update(fm.jihua.kecheng.KechengAppWidgetProvider.class, R.layout.app_widget_4x2);
        assertTrue(texts(today), texts(today).contains(term.name + "|" + start + "开学|修改|确认|"));
        View daily = update(fm.jihua.kecheng.KechengAppWidget3x4Provider.class, R.layout.appwidget_course_3x4);
        assertTrue(texts(daily), texts(daily).contains(term.name + "|" + start + "|开学时间对吗？|修改|确认|"));
        assertTrue(texts(update(fm.jihua.kecheng.KechengAppWidget4x4Provider.class, R.layout.widget_4x4)).contains(start + "|开学时间对吗？|修改|确认|"));

        ((TextView) today.findViewById(R.id.tv_title)).setText("");
        daily.findViewById(R.id.widget_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(fm.jihua.kecheng.AlarmReceiver.ACTION_SEMESTER_START, shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals(start, day.format(new java.util.Date(alarm.triggerAtTime)));
        assertEquals(term.name, ((TextView) today.findViewById(R.id.tv_title)).getText().toString());
    }

    // The week widget's title opens its settings; a text size picked there is stored for the
    // list rows and announced to the widgets when the screen is left.
    @Test
    public void weekWidgetSettingsChangeTextSize() throws Exception {
        App app = setUp();
        addCourseToday("c1", "英语", "C303");
        View widget = update(KechengAppWidget4x4Provider.class, R.layout.appwidget_4x4_provider);
        widget.findViewById(R.id.widget_week_title).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(fm.jihua.kecheng.ui.setting.KechengAppWidgetSettingsActivity.class.getName(), open.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<fm.jihua.kecheng.ui.setting.KechengAppWidgetSettingsActivity> controller =
                Robolectric.buildActivity(fm.jihua.kecheng.ui.setting.KechengAppWidgetSettingsActivity.class, open).setup();
        controller.get().findViewById(R.id.text_size_parent).performClick();
        LoopView picker = (LoopView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.loopView);
        java.lang.reflect.Field listener = LoopView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((OnItemSelectedListener) listener.get(picker)).onItemSelected(8); // the user stops the wheel at "16"
        assertEquals("16", ((TextView) controller.get().findViewById(R.id.text_size)).getText().toString());
        controller.pause();

        assertEquals(16, fm.jihua.kecheng.utils.DefaultSPHelper.getInstance().getIntPref(app.getString(R.string.widget_text_size), 0));
        boolean announced = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            announced |= "fm.jihua.kecheng.calendar.app_widget_4x4_settings_change".equals(sent.getAction());
        }
        assertTrue(announced);
    }

    // The earlier 4x4 widgets: their settings screen (as their header and settings button open it) picks a text
    // size on its wheel, shows it and stores it when left.
    @Test
    public void earlierWidgetSettingsChangeTextSize() throws Exception {
        App app = setUp();
        // a click debounced in an earlier test is let go only by a runnable that the looper reset dropped
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        org.robolectric.android.controller.ActivityController<fm.jihua.kecheng.KechengAppWidgetSettingsActivity> controller =
                Robolectric.buildActivity(fm.jihua.kecheng.KechengAppWidgetSettingsActivity.class,
                        new Intent(app, fm.jihua.kecheng.KechengAppWidgetSettingsActivity.class)).setup();
        controller.get().findViewById(R.id.widget_text_size_ll).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((kankan.wheel.widget.WheelView) picker.findViewById(R.id.wheel_view_dayofweek)).setCurrentItem(6); // 10 + 6
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("16", ((TextView) controller.get().findViewById(R.id.widget_text_size_tv)).getText().toString());
        controller.pause();
        assertEquals(16, fm.jihua.kecheng.utils.DefaultSPHelper.getInstance().getIntPref(app.getString(R.string.SP_WIDGET_TEXT_SIZE), 0));
    }

    /** Robolectric's widget manager lacks the update by provider that the exam widget uses. */
    @Implements(AppWidgetManager.class)
    public static class ShadowProviderUpdate extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    // The exam widget counts down to the next exam.
    @Test
    @Config(shadows = ShadowProviderUpdate.class)
    public void examWidgetShowsCountdown() throws Exception {
        setUp();
        UserEvent exam = new UserEvent();
        exam.guid = "e1";
        exam.name = "线性代数";
        exam.type = 1;
        exam.location = "B202";
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 5);
        exam.setStartTimeLong(when.getTimeInMillis());
        UserEventUtil.getInstance().save(exam);
        View widget = update(KechengAppWidgetExaminationProvider.class, R.layout.widget_examination);
        String shown = texts(widget);
        assertTrue(shown, shown.contains("线性代数"));
        assertTrue(shown, shown.contains("B202"));
        assertEquals("5", ((TextView) widget.findViewById(R.id.remain)).getText().toString());
    }
}
