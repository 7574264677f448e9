/*
 * Drives a 3x4 home-screen widget showing the courses of one day. Every broadcast passes through
 * onReceive. It fills the shared fields (target time, week number, weekday, the day's blocks and
 * the selected course index) before any update reads them. For its own navigation, course and date
 * actions it redraws every instance, and super.onReceive then dispatches the standard widget
 * callbacks. updateWidget picks a holiday view or a course view; the course view's header carries
 * previous and next day buttons whose intents return to onReceive with a new TO_TIME. Adding and
 * removing widgets is reported to StatService.
 */
package fm.jihua.kecheng;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.baidu.mobstat.StatService;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.TimeHelper;
import fm.jihua.kecheng.app_widget.CourseWithActionViewAdapter;
import fm.jihua.kecheng.app_widget.GoToBBSViewAdapter;
import fm.jihua.kecheng.app_widget.NoCourseViewAdapter;
import fm.jihua.kecheng.app_widget.WidgetHolidyAdapter;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.inject.ClassboxInject;
import fm.jihua.kecheng.rest.adapter.BaseDataAdapter;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class KechengAppWidget3x4Provider extends AppWidgetProvider {

    private final String tag = getClass().getSimpleName();

    /**
     * Shared state rewritten by onReceive on each broadcast and read by the view builders, so it
     * reflects only the current broadcast.
     */
    List<CourseBlock> courseBlocks;
    int courseIndex;
    long toTime = 0;
    int weekNumber = 1;
    int dayOfWeek = 1;

    /**
     * Filled by the injector at the start of onReceive; used as the Context for views, intents and
     * the widget id lookup.
     */
    @Inject
    App app;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must come first, because the refresh below and the callbacks run by
        // super.onReceive use app.
        ClassboxInject.getDataComponent().injectKechengAppWidget3x4Provider(this);

        final String action = intent.getAction();
        appWidgetManager = AppWidgetManager.getInstance(context);

        // A missing or zero TO_TIME means now; the navigation buttons put another day here.
        toTime = intent.getLongExtra("TO_TIME", 0);

        if (toTime == 0) {
            toTime = System.currentTimeMillis();
        }

        weekNumber = WeekUtil.getInstance().getWeekNumber(toTime);
        // Week numbers at or below zero, for example a date before term starts, are shown as week
        // 1.
        if (weekNumber <= 0) {
            weekNumber = 1;
        }
        dayOfWeek = WeekUtil.getInstance().getDayOfWeek(toTime);
        // With no index passed, the block at toTime is looked up in the day's list; indexOf gives
        // -1 when it is not there, which hasCurrentCourse treats as no current course.
        courseIndex = intent.getIntExtra("COURSE_INDEX", -1);
        courseBlocks = CoursesUtils.getInstance().getBlocksAt(toTime, true);
        if (courseIndex == -1) {
            CourseBlock block = CoursesUtils.getInstance().getBlockAt(toTime);
            courseIndex = courseBlocks.indexOf(block);
        }

        // These app actions redraw every instance here; standard widget broadcasts go to
        // super.onReceive, which calls onUpdate and the other callbacks with the fields above
        // already set.
        if ("fm.jihua.kecheng.course.CourseUpdateAction".equals(action) || "fm.jihua.kecheng.NEXTACTION".equals(action) || "fm.jihua.kecheng.PREVACTION".equals(action)
                || "fm.jihua.kecheng.NEXTDAYACTION".equals(action) || "fm.jihua.kecheng.PREVDAYACTION".equals(action) || "fm.jihua.kecheng.date_change".equals(action)
                || "fm.jihua.kecheng.widget.SCHOOLE_START_DATE_CONFIRMED".equals(action)) {
            refreshAllWidgets();
        }
        super.onReceive(context, intent);
    }

    /**
     * Assigned in onReceive and used by every update path, so updates rely on onReceive having run
     * first.
     */
    AppWidgetManager appWidgetManager;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        AppLogger.logVerbose(tag, "onUpdate");
        for (int appWidgetId : appWidgetIds) {
            updateWidget(appWidgetId);
        }
        // After drawing from local data, sends a request for the course list through
        // BaseDataAdapter.
        new BaseDataAdapter<>(context, null).sendRequest(RestService.getInstance().getCourses());
    }

    private void refreshAllWidgets() {
        // Finds every placed instance of this provider class so all of them show the same day.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(app, getClass()));
        for (int appWidgetId : ids) {
            updateWidget(appWidgetId);
        }
    }

    private boolean hasCurrentCourse() {
        return courseIndex != -1;
    }

    private boolean hasCourses() {
        return courseBlocks.size() > 0;
    }

    /**
     * The holiday view is used only when out of the semester with a school start day set; without
     * a start day the course view is shown even out of semester.
     */
    private void updateWidget(int appWidgetId) {
        AppLogger.logDebug(tag, "update");
        boolean isInSchool = SemesterUtil.getInstance().isInSemester();
        boolean hasSetSchoolStartDay = App.getInstance().getSchoolStartDay() != null;
        if (!isInSchool && hasSetSchoolStartDay) {
            updateHolidayView(appWidgetId);
        }
        else {
            updateCourseView(appWidgetId);
        }
    }

    private void updateCourseView(int appWidgetId) {
        RemoteViews views = null;
        // With no courses at all, the no-course view is used alone, with no header or navigation
        // buttons.
        if (CoursesUtils.getInstance().getCourses().size() > 0) {

            // A current course gets the adapter with action buttons; TO_TIME goes into the extras
            // so its intents keep the same day.
            if (hasCurrentCourse()) {
                final Bundle extras  = new Bundle();
                extras.putLong("TO_TIME", toTime);
                CourseWithActionViewAdapter viewAdapter = new CourseWithActionViewAdapter(app, courseBlocks, courseIndex, 3, getClass(), extras);
                views = new RemoteViews(app.getPackageName(), R.layout.appwidget_course_3x4);

                views.removeAllViews(R.id.course_container);
                views.addView(R.id.course_container, viewAdapter.createRemoteViews(appWidgetId));
                views.setInt(R.id.app_widget_3x4_layout, "setBackgroundResource", R.drawable.widget_3x4_background);

                PendingIntent openIntent = viewAdapter.createOpenIntent(appWidgetId);
                PendingIntent brightenAlarmClockIntent = viewAdapter.createBrightenAlarmIntent(appWidgetId);
                views.setOnClickPendingIntent(R.id.brighten_alarm, brightenAlarmClockIntent);
                views.setOnClickPendingIntent(R.id.open_course_detail, openIntent);
            }
            else {
                GoToBBSViewAdapter viewAdapter = new GoToBBSViewAdapter(app, getClass());
                views = new RemoteViews(app.getPackageName(), R.layout.appwidget_course_3x4);
                views.removeAllViews(R.id.course_container);
                views.addView(R.id.course_container, viewAdapter.createRemoteViews(appWidgetId));

                // Without a current course but with blocks on that day, the status image shows the
                // alarm drawable.
                if (hasCourses()) {
                    views.setImageViewResource(R.id.course_status_image, R.drawable.brighten_alarm);
                }
            }
            setHeaderText(views, appWidgetId);
        }
        else {
            NoCourseViewAdapter viewAdapter = new NoCourseViewAdapter(app);
            views = viewAdapter.createRemoteViews(appWidgetId);
        }
        // Failures are logged and swallowed, so the loop over widget ids continues to the next
        // widget.
        try {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void updateHolidayView(int appWidgetId) {
        WidgetHolidyAdapter adapter = new WidgetHolidyAdapter(app, false);
        try {
            appWidgetManager.updateAppWidget(appWidgetId, adapter.createRemoteViews(appWidgetId));
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void setHeaderText(RemoteViews views, int appWidgetId) {
        views.setTextViewText(R.id.courses_header, "第" + weekNumber + "周 " + getWeekdayName(dayOfWeek));
        bindNavigationButtons(views, appWidgetId);
    }

    private String getWeekdayName(int dayOfWeek) {
        // dayOfWeek is 1-based: 1 maps to element 0 of WEEKDAY_NAMES.
        return Const.WEEKDAY_NAMES[dayOfWeek - 1];
    }

    /**
     * For a day zero days from today returns the current time, so the block now in progress is
     * picked again; any other day gets 08:00:00 of that day, milliseconds kept. Example: from
     * today 15:00, next day yields tomorrow 08:00:00, and going back yields now.
     */
    private long getDayStartTime(long timeInMills) {
        long resultDateTime;
        if (TimeHelper.daysBetween(timeInMills, System.currentTimeMillis()) == 0) {
            resultDateTime = System.currentTimeMillis();
        }
        else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeInMills);
            c.set(Calendar.HOUR_OF_DAY, 8);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            resultDateTime = c.getTimeInMillis();
        }
        return resultDateTime;
    }

    private boolean isWithinTwoDays() {
        return TimeHelper.daysBetween(toTime, System.currentTimeMillis()) < 2;
    }

    private boolean hasPrevOrNextWeek() {
        boolean hasWeek = true;
        // Week 1, day 1 always disables going back; since onReceive raises lower week numbers to
        // 1, day 1 of a date before term is handled the same way.
        if (weekNumber == 1 && dayOfWeek == 1) {
            hasWeek = false;
        }
        else {
            hasWeek = TimeHelper.daysBetween(System.currentTimeMillis(), toTime) < 0;
        }
        return hasWeek;
    }

    private void bindNavigationButtons(RemoteViews views, int appWidgetId) {
        Intent nextDayIntent = new Intent(app, getClass());
        nextDayIntent.setAction("fm.jihua.kecheng.NEXTDAYACTION");
        // 86400000 ms is one day; the shifted time is normalized by getDayStartTime before it
        // becomes the next TO_TIME.
        nextDayIntent.putExtra("TO_TIME", getDayStartTime(toTime + 86400000L));
        // Both pending intents use the widget id as request code but differ in action, so they
        // stay separate; FLAG_UPDATE_CURRENT swaps in the new TO_TIME on each redraw.
        PendingIntent pendingIntentTogglePrayer = PendingIntent.getBroadcast(app, appWidgetId, nextDayIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent prevDayIntent = new Intent(app, getClass());
        prevDayIntent.setAction("fm.jihua.kecheng.PREVDAYACTION");
        prevDayIntent.putExtra("TO_TIME", getDayStartTime(toTime - 86400000L));
        PendingIntent pendingIntentPrevPrayer = PendingIntent.getBroadcast(app, appWidgetId, prevDayIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (isWithinTwoDays()) {
            views.setImageViewResource(R.id.next_day, R.drawable.next);
            views.setOnClickPendingIntent(R.id.next_day, pendingIntentTogglePrayer);
        }
        else {
            views.setImageViewResource(R.id.next_day, R.drawable.next_disable);
            views.setOnClickPendingIntent(R.id.next_day, KechengAppWidgetProvider.createDoNothingIntent(app));
        }

        if (hasPrevOrNextWeek()) {
            views.setImageViewResource(R.id.prev_day, R.drawable.prev);
            views.setOnClickPendingIntent(R.id.prev_day, pendingIntentPrevPrayer);
        }
        else {
            views.setImageViewResource(R.id.prev_day, R.drawable.prev_disable);
            views.setOnClickPendingIntent(R.id.prev_day, KechengAppWidgetProvider.createDoNothingIntent(app));
        }
    }

    /**
     * Called when the first 3x4 widget is placed; onDisabled below is called when the last one is
     * removed.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        StatService.onEvent(context, "add_widget", "3x4");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        StatService.onEvent(context, "delete_widget", "3x4");
    }

}
