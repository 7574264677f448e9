/*
 * Drives the 4x4 course widget: on update and on the listed login, date, time, course and semester
 * broadcasts it rebuilds every placed instance. Each instance gets one layout by checks in order:
 * a sign-up prompt when the token is empty, a holiday view when the semester has not started,
 * otherwise the course list layout. That layout shows the week number and either a collection list
 * filled through ListWidgetService over a tinted background or a no-course panel, while a separate
 * add-course layout replaces it when no courses exist. currentWeek is set in onReceive and read
 * while views are built.
 */
package fm.jihua.kecheng.app_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.ui.course.AddCourseActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.ui.setting.KechengAppWidgetSettingsActivity;
import fm.jihua.kecheng.ui.widget.WidgetDrawer;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.List;

public class KechengAppWidget4x4Provider extends AppWidgetProvider {
    /**
     * Extra key put on the HomeActivity intents this widget launches.
     */
    public static String widgetExtraKey = "widget";
    /**
     * Set in onReceive on every broadcast and read by buildRemoteViews and setWeekTitle for the
     * title and the blocks to load.
     */
    int currentWeek;
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // super.onReceive dispatches the standard widget callbacks, so an ACTION_APPWIDGET_UPDATE
        // reaches onUpdate for its ids and then updateAllWidgets below as well; currentWeek is
        // assigned only after this call, so an onUpdate run from inside it reads the field's
        // earlier value.
        super.onReceive(ctx, intent);

        String action = intent.getAction();
        currentWeek = WeekUtil.getInstance().getTodayWeekNumber();

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || Action.COURSE_CHANGE.equals(action)
                || "fm.jihua.kecheng.date_change".equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action)
                || "fm.jihua.kecheng.calendar.app_widget_4x4_settings_change".equals(action)
                || "fm.jihua.kecheng.intent_app_logout".equals(action)
                || "fm.jihua.kecheng.intent_app_login".equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action)
                || Action.SEMESTER.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            updateAllWidgets(ctx, appWidgetManager);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (final int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private void updateAllWidgets(Context ctx, AppWidgetManager appWidgetManager) {
        // Looks up every placed instance of this provider class, so each one is rebuilt, not only
        // ids named in the broadcast.
        int[] appIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, getClass()));
        for (int appId : appIds) {
            updateWidget(ctx, appWidgetManager, appId);
        }
    }

    private void updateWidget(Context ctx, AppWidgetManager appWidgetManager, int appId) {
        // The token check comes first, so a logged-out user sees the sign-up prompt even when the
        // semester has not started.
        boolean hasStarted = SemesterUtil.getInstance().hasStarted();
        String token = App.getInstance().getToken();
        if ("".equals(token)) {
            updateNoLoginWidget(appWidgetManager, appId);
        } else if (!hasStarted) {
            updateHolidayWidget(appWidgetManager, appId);
        } else {
            updateListWidget(ctx, appWidgetManager, appId);
        }
    }

    private void updateNoLoginWidget(AppWidgetManager appWidgetManager, int appId) {
        App app = App.getInstance();
        RemoteViews views = new RemoteViews(app.getPackageName(),
                R.layout.appwidget_no_login);
        views.setViewVisibility(R.id.title, View.VISIBLE);

        Intent intent = new Intent(app, RegisterActivity.class);
        // Request code appId keeps each widget's PendingIntent apart; the view is built from the
        // App instance rather than the passed context.
        views.setOnClickPendingIntent(R.id.widget_container, PendingIntent.getActivity(app, appId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
        try {
            // A failure to push the view is logged rather than thrown.
            appWidgetManager.updateAppWidget(appId, views);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    private void updateHolidayWidget(AppWidgetManager appWidgetManager, int appId) {
        App app = App.getInstance();
        RemoteViews views = new RemoteViews(app.getPackageName(),
                R.layout.appwidget_holiday);
        views.setViewVisibility(R.id.title, View.VISIBLE);

        Intent intent = new Intent(app, HomeActivity.class);
        intent.putExtra("to_task", true);
        views.setOnClickPendingIntent(R.id.widget_container, PendingIntent.getActivity(app, appId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
        try {
            appWidgetManager.updateAppWidget(appId, views);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    private void updateListWidget(Context ctx, AppWidgetManager appWidgetManager, int appId) {
        RemoteViews remoteViews = buildRemoteViews(ctx, appId);
        // notifyAppWidgetViewDataChanged makes the list's factory reload its rows after the new
        // RemoteViews are set.
        appWidgetManager.updateAppWidget(appId, remoteViews);
        appWidgetManager.notifyAppWidgetViewDataChanged(appId, R.id.widget_listview);
    }

    private RemoteViews buildRemoteViews(Context ctx, int appId) {
        RemoteViews ret;
        try {
            // If the layout cannot be created the method returns null, and updateListWidget passes
            // that null on to updateAppWidget.
            ret = new RemoteViews(ctx.getPackageName(), R.layout.appwidget_4x4_provider);
        } catch (Exception e) {
            AppLogger.logError(e);
            return null;
        }
        try {
            List<CourseBlock> courseBlocks = CoursesUtils.getInstance().getBlocksForWeek(currentWeek);
            List<Course> courses = CoursesUtils.getInstance().getAllCourses();

            ret.setTextViewText(R.id.day_of_week, "第" + currentWeek + "周");
            ret.setImageViewBitmap(R.id.title_background, drawTitleBackground(ctx));

            // No courses at all: the add-course layout is returned in place of ret, with add_class
            // opening AddCourseActivity, so the title text and background set on ret just above
            // are discarded.
            if (courses.size() <= 0) {
                ret.setViewVisibility(R.id.widget_week_title, View.GONE);
                ret.setViewVisibility(R.id.widget_listview, View.GONE);
                RemoteViews noCourseViews = new RemoteViews(ctx.getPackageName(), R.layout.appwidget_4x1_no_course);

                Intent intent = new Intent(ctx, AddCourseActivity.class);
                PendingIntent pintent = PendingIntent.getActivity(ctx, appId,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                noCourseViews.setOnClickPendingIntent(R.id.add_class, pintent);
                return noCourseViews;
            }

            // Courses exist at this point; the list is shown when currentWeek has blocks,
            // otherwise the no-course panel, and each branch hides the other's views.
            if (courseBlocks.size() > 0) {
                ret.setViewVisibility(R.id.widget_week_title, View.VISIBLE);
                ret.setViewVisibility(R.id.widget_listview, View.VISIBLE);
                ret.setViewVisibility(R.id.listview_bg, View.VISIBLE);
                ret.setViewVisibility(R.id.widget_container, View.GONE);

                setWeekTitle(ctx, ret);
                bindListAdapter(ctx, appId, ret);
            } else {
                ret.setViewVisibility(R.id.widget_week_title, View.GONE);
                ret.setViewVisibility(R.id.widget_listview, View.GONE);
                ret.setViewVisibility(R.id.listview_bg, View.GONE);
                ret.setViewVisibility(R.id.widget_container, View.VISIBLE);

                // Clears any children the layout gives the container before the no-course panel is
                // added.
                ret.removeAllViews(R.id.widget_container);
                RemoteViews noCourse = new RemoteViews(ctx.getPackageName(), R.layout.appwidget_week_no_course);

                Intent intent = new Intent(ctx, HomeActivity.class);
                intent.putExtra(widgetExtraKey, true);
                intent.putExtra("to_task", true);
                ret.setOnClickPendingIntent(R.id.widget_container, PendingIntent.getActivity(ctx, appId,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT));
                ret.addView(R.id.widget_container, noCourse);
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return ret;
    }

    private Bitmap drawTitleBackground(Context context) {
        return new WidgetDrawer(context).drawBitmap(3);
    }


    private void setWeekTitle(Context ctx, RemoteViews ret) {
        ret.setImageViewBitmap(R.id.widget_week_title, drawWeekTitle(ctx, currentWeek));
        Intent intent = new Intent(ctx, KechengAppWidgetSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // Fixed request code 3212 and flags 0 make all instances share one PendingIntent to the
        // settings activity; an existing match is reused as it stands.
        ret.setOnClickPendingIntent(R.id.widget_week_title, PendingIntent.getActivity(ctx, 3212, intent, 0));
    }

    private Bitmap drawWeekTitle(Context context, int weekNumber) {
        return new WidgetDrawer(context).drawBitmap(1);
    }

    private void bindListAdapter(Context ctx, int appId, RemoteViews ret) {
        Intent intent = new Intent(ctx, ListWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appId);
        // The service intent carries EXTRA_APPWIDGET_ID so ListWidgetService receives the id of
        // the widget whose list it backs.
        ret.setRemoteAdapter(R.id.widget_listview, intent);

        Bitmap bg = new WidgetDrawer(ctx).createBackgroundBitmap();

        Canvas canvas = new Canvas(bg);
        // White tint whose alpha comes from the widget_bg_alpha preference, default 0.8: 0.8 * 255
        // gives 204, and a stored 0.5 gives 127 because the int cast drops the .5.
        canvas.drawColor(Color.argb((int) (DefaultSPHelper.getInstance().getFloatPref(App.getInstance().getString(R.string.widget_bg_alpha), 0.8f) * 255.0f), 255, 255, 255));
        ret.setBitmap(R.id.listview_bg, "setImageBitmap", bg);
        setListClickTemplates(ctx, ret);
    }

    private void setListClickTemplates(Context ctx, RemoteViews ret) {
        Intent intent = new Intent(ctx, HomeActivity.class);
        intent.putExtra("to_week", true);
        intent.putExtra(widgetExtraKey, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setPendingIntentTemplate gives the list rows one shared intent into which any fill-in
        // intent a row sets is merged; the background below gets the same HomeActivity intent
        // under its own request code, so a tap outside the rows opens the same screen.
        ret.setPendingIntentTemplate(R.id.widget_listview, PendingIntent.getActivity(ctx, 120984, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        {
            ret.setOnClickPendingIntent(R.id.listview_bg, PendingIntent.getActivity(ctx, 84935, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        }
    }



    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs when the first instance of this provider is placed; the timestamp is in
        // seconds.
        MonitorUtils.getInstance().trackEvent(new TrackEvent("wegitAdd4x4", System.currentTimeMillis() / 1000, ""));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // onDisabled runs when the last instance is removed; the timestamp is in seconds.
        MonitorUtils.getInstance().trackEvent(new TrackEvent("wegitDelete4x4", System.currentTimeMillis() / 1000, ""));
    }
}
