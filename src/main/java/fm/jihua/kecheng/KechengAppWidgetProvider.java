/*
 * Draws the home-screen course widget. Each broadcast to onReceive injects dependencies, reloads
 * the course blocks for the current time and a selected index into shared fields, and for five app
 * actions redraws every placed instance. It then passes the intent to the AppWidgetProvider base
 * class, which dispatches onUpdate, onEnabled and onDisabled. onUpdate redraws only the IDs it is
 * given and then fires an update request. Each redraw ends in one of four views: holiday, no
 * courses, a course view with actions, or the GoToBBSViewAdapter view.
 */
package fm.jihua.kecheng;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.baidu.mobstat.StatService;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.app_widget.CourseWithActionViewAdapter;
import fm.jihua.kecheng.app_widget.GoToBBSViewAdapter;
import fm.jihua.kecheng.app_widget.NoCourseViewAdapter;
import fm.jihua.kecheng.app_widget.WidgetHolidyAdapter;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.inject.ClassboxInject;
import fm.jihua.kecheng.rest.adapter.BaseDataAdapter;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.util.List;

import javax.inject.Inject;

public class KechengAppWidgetProvider extends AppWidgetProvider {

    private final String tag = getClass().getSimpleName();
    /**
     * Filled by the Dagger component at the start of onReceive and used as the Context for every
     * adapter, RemoteViews and ComponentName, so it stays null until a broadcast arrives.
     */
    @Inject App app;
    AppWidgetManager widgetManager;
    /**
     * Blocks for the moment of the last broadcast, reloaded on every onReceive; courseIndex points
     * into this list, and -1 means nothing is selected.
     */
    List<CourseBlock> courses;
    int courseIndex;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection has to come first because updateAllWidgets and the adapters read app.
        ClassboxInject.getDataComponent().injectKechengAppWidgetProvider(this);
        widgetManager = AppWidgetManager.getInstance(context);
        String action = intent.getAction();
        AppLogger.logVerbose(tag, "the action is " + action);
        courses = CoursesUtils.getInstance().getBlocksAt(System.currentTimeMillis(), true);
        // Must follow the line above, because getCourseIndex falls back to searching the freshly
        // loaded courses list.
        courseIndex = getCourseIndex(intent);
        if ("fm.jihua.kecheng.course.CourseUpdateAction".equals(action) ||
                "fm.jihua.kecheng.NEXTACTION".equals(action) ||
                "fm.jihua.kecheng.PREVACTION".equals(action) ||
                "fm.jihua.kecheng.date_change".equals(action) ||
                "fm.jihua.kecheng.widget.SCHOOLE_START_DATE_CONFIRMED".equals(action)) {
            updateAllWidgets();
        }

        // Called last, so onUpdate and the other callbacks the base class dispatches see the
        // fields set above.
        super.onReceive(context, intent);
    }

    /**
     * Uses the COURSE_INDEX extra when present, for example 2 yields 2. With no extra it takes the
     * position of the upcoming block in courses, and indexOf gives -1 again when that block is not
     * in the list.
     */
    private int getCourseIndex(Intent intent) {
        int index = intent.getIntExtra("COURSE_INDEX", -1);
        if (index == -1) {
            CourseBlock course = CoursesUtils.getInstance().getUpcomingBlock();
            index = courses.indexOf(course);
        }
        return index;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppLogger.logVerbose(tag, "onUpdate");
        for (int appWidgetId : appWidgetIds) {
            updateWidget(appWidgetId);
        }
        // Each onUpdate call also sends the request built by RestService.getUpdateEntity through a
        // new BaseDataAdapter, after the widgets are redrawn.
        BaseDataAdapter adapter = new BaseDataAdapter(context, null);
        adapter.sendRequest(RestService.getInstance().getUpdateEntity());
    }

    private void updateAllWidgets() {
        // Asks for every instance of this provider class, so one broadcast refreshes all placed
        // widgets rather than a single ID.
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(app, getClass()));
        for (int appWidgetId : appWidgetIds) {
            updateWidget(appWidgetId);
        }
    }

    private void updateWidget(int appWidgetId) {
        AppLogger.logDebug(tag, "update");
        boolean isHoliday = SemesterUtil.getInstance().isHoliday();
        boolean hasSemester = App.getInstance().getSemester() != null;
        if (isHoliday || !hasSemester) {
            updateWidgetContent(appWidgetId);
        } else {
            updateHolidayWidget(appWidgetId);
        }
    }

    /**
     * A failure while building or pushing the views is logged and swallowed, so the loop over
     * widget IDs carries on with the rest.
     */
    private void updateHolidayWidget(int appWidgetId) {
        WidgetHolidyAdapter adapter = new WidgetHolidyAdapter(app, true);
        try {
            RemoteViews views = adapter.createRemoteViews(appWidgetId);
            widgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Checks the full course list from CoursesUtils, not the time-filtered courses field; when the
     * list is empty the NoCourseViewAdapter layout is shown.
     */
    private void updateWidgetContent(int appWidgetId) {
        if (CoursesUtils.getInstance().getCourses().size() > 0) {
            updateCourseWidget(appWidgetId);
        } else {
            NoCourseViewAdapter adapter = new NoCourseViewAdapter(app);
            try {
                RemoteViews rv = adapter.createRemoteViews(appWidgetId);
                widgetManager.updateAppWidget(appWidgetId, rv);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * -1 is the sentinel from getCourseIndex for "no block selected".
     */
    private boolean hasValidCourseIndex() {
        return courseIndex != -1;
    }

    private boolean hasCourses() {
        return courses.size() > 0;
    }

    /**
     * With a selected index, the CourseWithActionViewAdapter view is placed inside the 4x2
     * layout's main_layout. Without one, the GoToBBSViewAdapter view is used, and its refresh
     * button shows the back icon when blocks exist for now.
     */
    private void updateCourseWidget(int appWidgetId) {
        RemoteViews rv;
        if (hasValidCourseIndex()) {
            CourseWithActionViewAdapter adapter = new CourseWithActionViewAdapter(app, courses, courseIndex, 1, getClass(), null);
            rv = new RemoteViews(app.getPackageName(), R.layout.app_widget_4x2);
            // Clears main_layout first so the added view is the only child and repeated updates do
            // not stack copies.
            rv.removeAllViews(R.id.main_layout);
            rv.addView(R.id.main_layout, adapter.createRemoteViews(appWidgetId));
            rv.setInt(R.id.action_bar, "setBackgroundResource", R.drawable.app_widget_action_background_black);
        } else {
            GoToBBSViewAdapter adapter = new GoToBBSViewAdapter(app,getClass());
            rv = adapter.createRemoteViews(appWidgetId);
            if (hasCourses()) {
                rv.setImageViewResource(R.id.refresh_button, R.drawable.widget_nav_btn_back);
            }
        }
        try {
            widgetManager.updateAppWidget(appWidgetId, rv);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Broadcasts back to this provider with the DONOTHING action, which none of the handled
     * actions match, so it acts as an inert click target. Request code 0 with FLAG_UPDATE_CURRENT
     * makes every call return the same PendingIntent, updated in place.
     */
    public static PendingIntent createDoNothingIntent(Context context) {
        Intent doNothingIntent = new Intent(context, KechengAppWidgetProvider.class);
        doNothingIntent.setAction("fm.jihua.kecheng.DONOTHING");
        PendingIntent doNothingPendingIntent = PendingIntent.getBroadcast(context, 0, doNothingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return doNothingPendingIntent;
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs when the first instance is placed, and onDisabled when the last is
        // removed, so each event fires once per add or clear.
        StatService.onEvent(context, "add_widget", "4x1");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        StatService.onEvent(context, "delete_widget", "4x1");
    }

}
