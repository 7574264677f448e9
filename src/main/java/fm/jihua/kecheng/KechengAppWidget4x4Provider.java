/*
 * Keeps every home-screen instance of this 4x4 widget in step with the app's course data.
 * Broadcasts for course changes, week start, time slots, time mode, widget settings, the date and
 * the school start date all go through onReceive into updateAllWidgets, which asks
 * AppWidgetManager for this class's widget ids and redraws each one through updateWidget. Each
 * redraw picks a holiday view or a course view. The course view is a header bitmap plus a
 * collection list fed by ListWidgetService, with a click template so list rows open HomeActivity.
 */
package fm.jihua.kecheng;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.mobstat.StatService;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.app_widget.GoToBBSViewAdapter;
import fm.jihua.kecheng.app_widget.ListWidgetService;
import fm.jihua.kecheng.app_widget.NoCourseViewAdapter;
import fm.jihua.kecheng.app_widget.WidgetHolidyAdapter;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.inject.ClassboxInject;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.widget.WidgetDrawer;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.util.List;

public class KechengAppWidget4x4Provider extends AppWidgetProvider {
    /**
     * Filled by the Dagger members injector called in onReceive; WidgetHolidyAdapter and
     * GoToBBSViewAdapter are built with it.
     */
    App app;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The system creates a new receiver instance for each manifest broadcast, so injection has
        // to run on every receive or app stays at its default null.
        ClassboxInject.getDataComponent().injectKechengAppWidget4x4Provider(this);
        String action = intent.getAction();
        // Only these actions trigger a redraw here; enabled, disabled and deleted callbacks are
        // left to the superclass dispatch above.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) ||
                "fm.jihua.kecheng.course.CourseUpdateAction".equals(action) ||
                "fm.jihua.kecheng.ui.activity.setting.setweekstart".equals(action) ||
                "fm.jihua.kecheng.calendar.TIME_SLOT_UPDATE".equals(action) ||
                "time_mode_changed".equals(action) ||
                "fm.jihua.kecheng.calendar.APP_WIDGET_4X4_SETTINGS_CHANGE".equals(action) ||
                Intent.ACTION_DATE_CHANGED.equals(action) ||
                "fm.jihua.kecheng.widget.SCHOOLE_START_DATE_CONFIRMED".equals(action)) {
            updateAllWidgets(context, AppWidgetManager.getInstance(context));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Redraws just the ids the system passes in, unlike updateAllWidgets, which looks the ids
        // up itself.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // The holiday flag and whether a current semester exists together decide which builder
        // fills this widget.
        boolean isHoliday = SemesterUtil.getInstance().isHoliday();
        boolean hasCurrentSemester = App.getInstance().getCurrentSemester() != null;
        if (!isHoliday && hasCurrentSemester) {
            updateHolidayWidget(appWidgetManager, appWidgetId);
        } else {
            updateCourseWidget(context, appWidgetManager, appWidgetId);
        }

    }

    private void updateCourseWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = buildRemoteViews(context, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, views);
        // After the views are pushed, this makes the launcher re-query the list's
        // RemoteViewsFactory, so rows reflect the current week's blocks rather than a cached
        // collection.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_course_block_list);
    }

    private void updateHolidayWidget(AppWidgetManager appWidgetManager, int appWidgetId) {
        WidgetHolidyAdapter adapter = new WidgetHolidyAdapter(app, false);
        // A failure building or pushing the holiday view is only logged, and the widget keeps
        // whatever it showed before.
        try {
            RemoteViews views = adapter.createRemoteViews(appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Three outcomes: no courses at all gives the NoCourseViewAdapter layout; courses but no
     * blocks this week gives the GoToBBSViewAdapter layout with a fixed holding image; blocks this
     * week gives widget_4x4 with a header bitmap and the course list. If an exception is thrown,
     * it is logged and whatever views were assigned by then are returned, possibly null.
     */
    private RemoteViews buildRemoteViews(Context context, int appWidgetId) {
        RemoteViews views = null;
        try {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_4x4);

            // The current-week blocks are fetched before the total course check but are only
            // consulted when at least one course exists.
            List<CourseBlock> blocks = CoursesUtils.getInstance().getCurrentWeekBlocks();
            if (CoursesUtils.getInstance().getCourses().size() <= 0) {
                views.setViewVisibility(R.id.widget_view_wrap, View.GONE);
                views.setViewVisibility(R.id.lv_course_block_list, View.GONE);
                NoCourseViewAdapter adapter = new NoCourseViewAdapter(context);
                // The adapter's RemoteViews take the place of the inflated widget_4x4 layout as
                // the returned value.
                views = adapter.createRemoteViews(appWidgetId);
            } else {
                if (blocks.size() > 0) {
                    views.setViewVisibility(R.id.widget_view_wrap, View.VISIBLE);
                    views.setViewVisibility(R.id.lv_course_block_list, View.VISIBLE);

                    setupHeader(context, views);

                    setupCourseList(context, appWidgetId, views);
                } else {
                    GoToBBSViewAdapter adapter = new GoToBBSViewAdapter(app, this.getClass());
                    views.setViewVisibility(R.id.widget_view_wrap, View.GONE);
                    views.setViewVisibility(R.id.lv_course_block_list, View.GONE);
                    views = adapter.createRemoteViews(appWidgetId);
                    // Set after the swap, so the image lands on the adapter's layout.
                    views.setImageViewResource(R.id.iv_widget_holding_image, R.drawable.background_widget_image);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return views;
    }

    private void updateAllWidgets(Context context, AppWidgetManager appWidgetManager) {
        // Built from getClass(), so the lookup returns the ids registered for the runtime class.
        ComponentName thisWidget = new ComponentName(context,
                this.getClass());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

    private void setupHeader(Context context, RemoteViews views) {
        // The week bitmap fills widget_view_wrap, and that same view is then given the settings
        // click.
        views.setImageViewBitmap(R.id.widget_view_wrap, drawWeekBitmap(context));
        setSettingsClick(context, views);
    }

    private void setSettingsClick(Context context, RemoteViews views) {
        Intent intent = new Intent(context, KechengAppWidgetSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // Request code 0 is also used by the list template, but the two intents target different
        // activities, so they stay separate PendingIntents.
        PendingIntent settingsIntentPending = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widget_view_wrap, settingsIntentPending);
    }

    private void setupCourseList(Context context, int appWidgetId, RemoteViews views) {
        Intent listAdapterIntent = new Intent(context, ListWidgetService.class);
        // The widget id travels in the service intent so ListWidgetService can tell which widget
        // its factory serves.
        listAdapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        views.setRemoteAdapter(R.id.lv_course_block_list, listAdapterIntent);
        setListTemplate(context, views);
    }

    private void setListTemplate(Context context, RemoteViews views) {
        Intent templateIntent = new Intent(context, HomeActivity.class);
        // HomeActivity receives widget=3, the same value the older 4x4 provider sends when its
        // week image is tapped.
        templateIntent.putExtra("widget", 3);
        templateIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT lets a later rebuild replace the extras of a matching PendingIntent
        // that already exists.
        PendingIntent clickPIntent = PendingIntent.getActivity(context, 0,
                templateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Rows that supply a fill-in intent have it merged into this template, so each such tap
        // opens HomeActivity with these flags.
        views.setPendingIntentTemplate(R.id.lv_course_block_list, clickPIntent);
    }

    private Bitmap drawWeekBitmap(Context context) {
        WidgetDrawer widgetDrawer = new WidgetDrawer(context);
        return widgetDrawer.render(1);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled fires when the first instance of this provider is placed, so the analytics
        // event counts widget adoption, not each instance.
        StatService.onEvent(context, "add_widget", "4x4");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // onDisabled fires when the last instance is removed.
        StatService.onEvent(context, "delete_widget", "4x4");
    }
}
