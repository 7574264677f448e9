/*
 * Draws an older 4x4 week-view widget as one bitmap, with left and right buttons to scroll between
 * slot ranges, a settings button, and an error layout for failures. Broadcasts for course,
 * week-start, time-slot, date, time-mode and settings changes, plus its own PREV and NEXT actions,
 * go through refreshAllWidgets to updateWidget for every instance, carrying the action along.
 * onUpdate and size changes go through refreshWidget with a null action instead. updateWidget
 * gathers the current week's blocks, sizes a WidgetWeekDrawerOLD from the widget's options,
 * settles the scroll state, wires the buttons in bindWeekControls and pushes the rendered bitmap.
 * onUpdate also sends a REST update request.
 */
package fm.jihua.kecheng;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.mobstat.StatService;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.app_widget.NoCourseViewAdapter;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.adapter.BaseDataAdapter;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.widget.WidgetWeekDrawerOLD;
import fm.jihua.kecheng.ui.widget.weekview.WeekDataHelper;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.List;

public class KechengAppWidget4x4ProviderOLD extends AppWidgetProvider {
    /**
     * The simple class name tags every verbose log line from this provider.
     */
    private final String logTag = getClass().getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.logVerbose(logTag, "onReceive" + action);
        // Custom actions are handled before super.onReceive. A PREV or NEXT tap therefore redraws
        // all instances with that scroll direction, while standard widget callbacks still reach
        // the superclass.
        if ("fm.jihua.kecheng.course.CourseUpdateAction".equals(action) ||
                "fm.jihua.kecheng.ui.activity.setting.setweekstart".equals(action) ||
                "fm.jihua.kecheng.calendar.TIME_SLOT_UPDATE".equals(action) ||
                "fm.jihua.kecheng.date_change".equals(action) ||
                "fm.jihua.kecheng.PREVACTION".equals(action) ||
                "fm.jihua.kecheng.NEXTACTION".equals(action) ||
                "time_mode_changed".equals(action) ||
                "fm.jihua.kecheng.calendar.APP_WIDGET_4X4_SETTINGS_CHANGE".equals(action))
            refreshAllWidgets(context, AppWidgetManager.getInstance(context), action);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppLogger.logVerbose(logTag, "onUpdate");
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            AppLogger.logVerbose(logTag, "this is [" + appWidgetId + "] onUpdate!");
            // A null action is passed on, so the drawer itself decides the scroll state for these
            // redraws.
            refreshWidget(context, appWidgetId, appWidgetManager);
        }

        // After the redraws, RestService's update request is sent; its result is not used in this
        // method.
        BaseDataAdapter adapter = new BaseDataAdapter(context, null);

        adapter.sendRequest(RestService.getInstance().getUpdateRequest());
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppLogger.logVerbose(logTag, "onDeleted");
        final int N = appWidgetIds.length;
        // Deleted ids are only logged; this provider keeps no per-widget state to clear.
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            AppLogger.logVerbose(logTag, "this is [" + appWidgetId + "] onDelete!");
        }
    }

    @Override
    public void onDisabled(Context context) {
        AppLogger.logVerbose(logTag, "onDisabled");

        // The 4x4OLD label keeps these analytics events apart from the newer 4x4 widget's.
        StatService.onEvent(context, "delete_widget", "4x4OLD");
    }

    @Override
    public void onEnabled(Context context) {
        AppLogger.logVerbose(logTag, "onEnabled");

        StatService.onEvent(context, "add_widget", "4x4OLD");
    }

    private void refreshAllWidgets(Context context,
                                   AppWidgetManager appWidgetManager, String action) {
        ComponentName thisWidget = new ComponentName(context,
                this.getClass());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : appWidgetIds) {
            // The same action goes to every instance, so a PREV or NEXT tap applies one scroll
            // direction to all of them.
            updateWidget(context, widgetId, appWidgetManager, action);
        }
    }

    private void refreshWidget(Context context, int appWidgetId,
                               AppWidgetManager appWidgetManager) {
        updateWidget(context, appWidgetId, appWidgetManager, null);
    }

    /**
     * The annotation covers getAppWidgetOptions; the call itself is also guarded by the runtime
     * SDK check further down.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateWidget(Context context, int appWidgetId,
                              AppWidgetManager appWidgetManager, String action) {

        RemoteViews views = null;
        try {
            views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_4x4_old);
            // scroll_scheduled is emptied and the error view hidden before either branch fills the
            // layout.
            views.removeAllViews(R.id.scroll_scheduled);
            views.setViewVisibility(R.id.error_view, View.INVISIBLE);

            Intent clickIntent = new Intent(context, HomeActivity.class);
            clickIntent.putExtra("widget", 3);
            clickIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with no flags, tapping the week image opens HomeActivity with
            // widget=3.
            PendingIntent goIntentPending = PendingIntent.getActivity(
                    context, 0, clickIntent, 0);

            // Blocks come from all courses filtered to the current week; the branch below depends
            // only on whether any block exists.
            List<CourseBlock> blocks = toCourseBlocks(CoursesUtils.getInstance().getCourses());

            //有课程显示widget，无课程显示No_course
            if (blocks.size() > 0) {
                views.setViewVisibility(R.id.widget_week_image, View.VISIBLE);
                views.setViewVisibility(R.id.settings_button, View.VISIBLE);
                views.setViewVisibility(R.id.settings_button_wrap, View.VISIBLE);

                views.setOnClickPendingIntent(R.id.widget_week_image, goIntentPending);

                int maxY = 0;
                int maxX = 0;
                // From API 16 the widget's options give its maximum width and height. Below that,
                // both stay 0 and are passed to getScaledSize as they are.
                if (Compatibility.isSdkAtLeast(16)) {
                    Bundle mOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
                    maxY = mOptions
                            .getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                    maxX = mOptions
                            .getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                }

                int width = ImageHlp.getScaledSize(context, maxX);
                int height = ImageHlp.getScaledSize(context, maxY);

                WidgetWeekDrawerOLD widgetWeekDrawer = new WidgetWeekDrawerOLD(
                        context, width, height, blocks);
                // PREV forces the unscrolled range and NEXT forces the scrolled one. Any other
                // action, including null, lets updateScrolled decide. Example: tapping the right
                // button sends NEXT, so scrolled is true, and bindWeekControls then disables right
                // and enables left.
                boolean scrolled;
                if ("fm.jihua.kecheng.PREVACTION".equals(action)) {
                    scrolled = false;
                } else if ("fm.jihua.kecheng.NEXTACTION".equals(action)) {
                    scrolled = true;
                } else {
                    scrolled = widgetWeekDrawer.updateScrolled();
                }
                widgetWeekDrawer.setScrolled(scrolled);
                widgetWeekDrawer.setRoundClip(true);
                // Shown only when the drawer reports extra slots, the same condition that arms the
                // arrow buttons in bindWeekControls.
                views.setViewVisibility(R.id.settings_button_wrap,
                        widgetWeekDrawer.hasExtraSlots() ? View.VISIBLE
                                : View.GONE);

                // Controls are bound only after setScrolled and setRoundClip, because
                // bindWeekControls reads isScrolled and hasExtraSlots from the configured drawer.
                bindWeekControls(context, views, appWidgetId, widgetWeekDrawer);

                views.setImageViewBitmap(R.id.widget_week_image,
                        widgetWeekDrawer.render());

            } else {

                views.setViewVisibility(R.id.widget_week_image, View.INVISIBLE);
                views.setViewVisibility(R.id.settings_button_wrap,
                        View.INVISIBLE);
                views.setViewVisibility(R.id.settings_button, View.INVISIBLE);

                // With no blocks this week, the no-course view is nested inside scroll_scheduled,
                // so this layout's frame stays in place.
                views.addView(R.id.scroll_scheduled, (new NoCourseViewAdapter(context)).createRemoteViews(appWidgetId));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            // Partial views are dropped so the fallback below builds a fresh layout showing only
            // the error view.
            views = null;
        }
        //如果views为空，则返回空的View
        if (views == null) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_4x4_old);
            views.setViewVisibility(R.id.error_view, View.VISIBLE);
        }

        AppWidgetManager manger = AppWidgetManager.getInstance(context);

        // The update goes only to appWidgetId, which was drawn with the size taken from its own
        // options.
        manger.updateAppWidget(appWidgetId,
                views);
    }

    private void bindWeekControls(Context context, RemoteViews views,
                                  int appWidgetId, WidgetWeekDrawerOLD widgetWeekDrawer) {

        Intent nextActionIntent = new Intent(context,
                this.getClass());
        // The arrows broadcast back to this class; the action strings are what onReceive matches
        // on to force the scroll state.
        nextActionIntent.setAction("fm.jihua.kecheng.NEXTACTION");
        // Request code is the widget id, so each instance gets its own PendingIntent. NEXT and
        // PREV also differ by action, so the two never collapse into one.
        PendingIntent nextActionPending = PendingIntent.getBroadcast(
                context, appWidgetId, nextActionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent prevActionIntent = new Intent(context,
                this.getClass());
        prevActionIntent.setAction("fm.jihua.kecheng.PREVACTION");
        PendingIntent prevActionPending = PendingIntent.getBroadcast(
                context, appWidgetId, prevActionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // With extra slots, exactly one arrow is live: when scrolled only left (PREV) is enabled,
        // otherwise only right (NEXT). The idle arrow gets a do-nothing intent and is disabled.
        // Without extra slots no arrow click is set here.
        if (widgetWeekDrawer.hasExtraSlots()) {
            if (widgetWeekDrawer.isScrolled()) {
                views.setOnClickPendingIntent(R.id.right_button,
                        KechengAppWidgetProvider.createDoNothingIntent(context));
                views.setOnClickPendingIntent(R.id.left_button,
                        prevActionPending);
                views.setBoolean(R.id.right_button, "setEnabled", false);
                views.setBoolean(R.id.left_button, "setEnabled", true);
            } else {
                views.setOnClickPendingIntent(R.id.right_button,
                        nextActionPending);
                views.setOnClickPendingIntent(R.id.left_button,
                        KechengAppWidgetProvider.createDoNothingIntent(context));
                views.setBoolean(R.id.right_button, "setEnabled", true);
                views.setBoolean(R.id.left_button, "setEnabled", false);
            }
        }

        Intent settingsIntent = new Intent(context, KechengAppWidgetSettingsActivity.class);
        settingsIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // FLAG_UPDATE_CURRENT with request code 0; the settings activity opens in a new task
        // placed over the home screen.
        PendingIntent settingsIntentPending = PendingIntent.getActivity(
                context, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.settings_button,
                settingsIntentPending);

    }


    private List<CourseBlock> toCourseBlocks(List<Course> courses) {

        // Keeps only the blocks for WeekUtil's current week number.
        List<CourseBlock> blocks = WeekDataHelper.getWeekBlocks(courses, WeekUtil.getInstance().getCurrentWeek());

        return blocks;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        // A size change affects the bitmap dimensions read from this widget's options, so only
        // this instance is redrawn.
        refreshWidget(context, appWidgetId, appWidgetManager);

    }
}
