/*
 * Drives the small course-schedule widget. Each broadcast first reloads shared state in onReceive:
 * the course blocks for the current time and the index of the block to highlight, taken from the
 * intent or worked out from the clock. For refresh actions, and again through onUpdate when the
 * base class dispatches an update, updateWidget redraws each placed instance. It picks a login
 * prompt, a holiday view, an add-course view, a course list or a no-course message. The show
 * methods use the appWidgetManager field, so they rely on onReceive having set it first.
 */
package fm.jihua.kecheng.app_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.ui.course.AddCourseActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.util.ArrayList;
import java.util.List;

public class KechengAppWidgetProvider extends AppWidgetProvider {
    public static final String NEXT_ACTION = "fm.jihua.kecheng.NEXTACTION";
    public static final String PREV_ACTION = "fm.jihua.kecheng.PREVACTION";
    public static final String DO_NOTHING_ACTION = "fm.jihua.kecheng.DONOTHING";
    public static final String COURSE_INDEX_EXTRA = "COURSE_INDEX";

    /**
     * Per-broadcast state, overwritten at the start of onReceive and read by the show methods
     * during the same broadcast.
     */
    AppWidgetManager appWidgetManager;
    List<CourseBlock> courseBlocks = new ArrayList<>();
    int currentIndex;

    @Override
    public void onReceive(Context context, Intent intent) {
        appWidgetManager = AppWidgetManager.getInstance(context);
        String action = intent.getAction();

        // Loaded before the action check, so every path sees blocks and an index for the current
        // time, including the onUpdate call made by super.onReceive.
        courseBlocks.clear();
        courseBlocks = CoursesUtils.getInstance().getBlocksAtTime(System.currentTimeMillis(), true);
        currentIndex = getCourseIndex(intent);

        // DO_NOTHING_ACTION is not in this list, so that broadcast only reloads state and then
        // reaches the base class, which does not redraw for it.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || Action.COURSE_CHANGE.equals(action)
                || NEXT_ACTION.equals(action)
                || PREV_ACTION.equals(action)
                || "fm.jihua.kecheng.date_change".equals(action)
                || "fm.jihua.kecheng.intent_app_logout".equals(action)
                || "fm.jihua.kecheng.intent_app_login".equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action)
                || Action.SEMESTER.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)) {
            refreshAllWidgets(context, appWidgetManager);
        }
        // Called last so that for ACTION_APPWIDGET_UPDATE the dispatched onUpdate runs with state
        // already loaded, which draws the widgets a second time.
        super.onReceive(context, intent);
    }

    private int getCourseIndex(Intent intent) {
        // An index given in the intent is used as is; -1 means none was given. Otherwise the block
        // running now, or else the upcoming one, is looked up in courseBlocks. If it is not there,
        // indexOf gives -1, which hasCurrentCourse treats as nothing to highlight.
        int courseIndex = intent.getIntExtra(COURSE_INDEX_EXTRA, -1);
        if (courseIndex == -1) {
            CourseBlock courseBlock = CoursesUtils.getInstance().getBlockAtTime(System.currentTimeMillis());
            if (courseBlock == null) {
                courseBlock = CoursesUtils.getInstance().getUpcomingBlock();
            }
            courseIndex = courseBlocks.indexOf(courseBlock);
        }
        return courseIndex;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(appWidgetId, context);
        }
    }

    private void refreshAllWidgets(Context context, AppWidgetManager appWidgetManager) {
        App app = App.getInstance();
        // Uses getClass() so only instances of this exact runtime class are refreshed.
        ComponentName componentName = new ComponentName(app, this.getClass());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(appWidgetId, context);
        }
    }

    private void updateWidget(int appWidgetId, Context context) {
        // Checks run in order: empty token shows login, then a semester not started shows the
        // holiday view, and only then are courses considered. Any token other than the empty
        // string, null included, counts as logged in.
        boolean semesterStarted = SemesterUtil.getInstance().hasStarted();
        String token = App.getInstance().getToken();
        if (!"".equals(token)) {
            if (!semesterStarted) {
                showHolidayWidget(appWidgetId, context);
            } else {
                showCourseOrNoCourseWidget(appWidgetId, context);
            }
        } else {
            showLoginWidget(context, appWidgetId);
        }
    }

    private void showHolidayWidget(int appWidgetId, Context context) {
        try {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_holiday_small);
            PendingIntent clickPI;
            // The widget id is the request code, so each instance gets its own PendingIntent.
            clickPI = PendingIntent.getActivity(context, appWidgetId, new Intent(context, HomeActivity.class).putExtra("to_task", true), PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_container, clickPI);
            // Exceptions here and in the other show methods are discarded without logging.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        } catch (Exception e) {
        }
    }

    private void showLoginWidget(Context context, int id) {
        try {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_no_login_small);
            remoteViews.setOnClickPendingIntent(R.id.widget_container,
                    PendingIntent.getActivity(context, id, new Intent(context, RegisterActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            appWidgetManager.updateAppWidget(id, remoteViews);
        } catch (Exception e) {
        }
    }

    private void showCourseOrNoCourseWidget(int id, Context context) {
        // Having no courses at all shows the add-course view, whose add_class button opens
        // AddCourseActivity.
        int courseCount = CoursesUtils.getInstance().getAllCourses().size();
        boolean hasCourses = courseCount > 0;
        if (hasCourses) {
            showCourseListWidget(id, context);
        } else {
            try {
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_no_course_small);
                PendingIntent clickPI = PendingIntent.getActivity(context, id, new Intent(context, AddCourseActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                rv.setOnClickPendingIntent(R.id.add_class, clickPI);
                appWidgetManager.updateAppWidget(id, rv);
            } catch (Exception e) {
            }
        }
    }

    private void showCourseListWidget(int id, Context context) {
        RemoteViews rv;
        // With a block to highlight, CourseWithActionViewAdapter builds the list from courseBlocks
        // and currentIndex. Item clicks fill in the template below, which opens HomeActivity's
        // week view with the widget flag.
        if (hasCurrentCourse()) {
            CourseWithActionViewAdapter adapter = new CourseWithActionViewAdapter(context, courseBlocks, currentIndex, 1, getClass(), null,true);
            rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_4x1);

            rv.removeAllViews(R.id.widget);
            rv.addView(R.id.widget, adapter.buildViews(id));
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("to_week", true);
            intent.putExtra(KechengAppWidget4x4Provider.widgetExtraKey,true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Fixed code 15334, unlike the per-id codes elsewhere, so all instances share one
            // template PendingIntent. CLEAR_TOP clears whatever sits above an already running
            // HomeActivity in its task.
            PendingIntent clickPI = PendingIntent.getActivity(context, 15334, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.widget, clickPI);
        } else {
            rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_today_no_course);
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("to_task", true);
            PendingIntent clickPI = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.no_course_container, clickPI);
            // With nothing highlighted, a non-empty courseBlocks picks the "courses finished"
            // image and text, and an empty one the "no course today" pair.
            if (hasCoursesToday()) {
                rv.setImageViewResource(R.id.goto_cbpath_img, R.drawable.pic_over_cours);
                rv.setTextViewText(R.id.goto_cbpath_text, "今天课上完了，\n做点儿小任务赚钱吧~");
            } else {
                rv.setImageViewResource(R.id.goto_cbpath_img, R.drawable.pic_today_no_course);
                rv.setTextViewText(R.id.goto_cbpath_text, "今天没有课，\n做点儿小任务赚钱吧~");
            }
        }
        try {
            appWidgetManager.updateAppWidget(id, rv);
        } catch (Exception e) {
        }
    }


    private boolean hasCurrentCourse() {
        return currentIndex != -1;
    }

    private boolean hasCoursesToday() {
        return courseBlocks.size() > 0;
    }

    /**
     * Gives views a click target whose broadcast only reloads state in onReceive and redraws
     * nothing; request code 0 means every caller gets the same PendingIntent.
     */
    public static PendingIntent getDoNothingIntent(Context context) {
        Intent intent = new Intent(context, KechengAppWidgetProvider.class);
        intent.setAction(DO_NOTHING_ACTION);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
