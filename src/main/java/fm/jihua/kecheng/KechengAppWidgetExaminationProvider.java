/*
 * Shows up to three upcoming exams in a 4x2 widget, with previous and next arrows that slide the
 * window by one exam. Time, date, timezone, widget-update and exam-update broadcasts redraw from
 * the first upcoming exam. Arrow taps send exam_widget_next or exam_widget_pre back to this class
 * with the window's current first index, and onReceive shifts it by one. updateExamWidget keeps
 * the exams that start after now, clamps the index, builds one row per exam and pushes the same
 * views to every instance of this provider.
 */
package fm.jihua.kecheng;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.mobstat.StatService;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.data.utils.ExamsUtil;
import fm.jihua.kecheng.rest.adapter.BaseDataAdapter;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.home.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KechengAppWidgetExaminationProvider extends AppWidgetProvider {
    private final String logTag = getClass().getSimpleName();
    Context context;
    App app;

    @Override
    public void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);
        AppLogger.logVerbose(logTag, "onReceive");
        String action = intent.getAction();
        AppLogger.logVerbose(logTag, "the action is " + action);
        this.context = context;

        if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                action.equals(Intent.ACTION_DATE_CHANGED) ||
                action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                action.equals("fm.jihua.kecheng.exam_update")
                ) {
            this.updateExamWidget(context, 0);
        } else if (action.equals("exam_widget_next")) {
            // The index stored in the tapped PendingIntent is moved by one here; updateExamWidget
            // clamps it.
            int first = intent.getIntExtra("exam_widget_first_item", 0);
            this.updateExamWidget(context, first + 1);
        } else if (action.equals("exam_widget_pre")) {
            int first = intent.getIntExtra("exam_widget_first_item", 0);
            this.updateExamWidget(context, first - 1);
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        AppLogger.logVerbose(logTag, "onUpdate");
        // The appWidgetIds are not consulted, because updateExamWidget updates every instance
        // through a ComponentName.
        this.updateExamWidget(context, 0);

        BaseDataAdapter adapter = new BaseDataAdapter(context, null);

        // Also sends RestService's update request; its result is not used here.
        adapter.sendRequest(RestService.getInstance().getUpdateRequest());
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AppLogger.logVerbose(logTag, "onDeleted");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppLogger.logVerbose(logTag, "onEnabled");
        StatService.onEvent(context, "add_widget", "exam");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AppLogger.logVerbose(logTag, "onDisabled");
        StatService.onEvent(context, "delete_widget", "exam");
    }

    private void updateExamWidget(Context context, int firstItem) {
        App app = (App) context.getApplicationContext();
        List<Examination> examinations = ExamsUtil.getInstance().getList();

        long current = System.currentTimeMillis();

        List<Examination> et = new ArrayList<Examination>();

        // Only exams starting strictly after the current time are kept, in the order ExamsUtil
        // returns them.
        for (Examination examination : examinations) {
            if (examination.getStartTimeLong() > current) {
                et.add(examination);
            }
        }


        RemoteViews views = new RemoteViews(
                context.getPackageName(), R.layout.exam_widget_4x2);
        if (et.size() > 0) {

            views.setViewVisibility(R.id.exam_tip, View.GONE);
            int total = et.size();
            int index = firstItem;
            boolean hasNext;
            // At most three exams are shown; clamp the first index to a full page
            if (total <= 3) {
                index = 0;
                hasNext = false;
            }
            else {
                // Example with total 5: firstItem 1 gives 1+3=4<5, so index stays 1 and hasNext is
                // true. firstItem 2 gives 5, which is not <5, so index becomes 2, hasNext false,
                // and items 2 to 4 show.
                if (index + 3 < total) {
                    hasNext = true;
                } else {
                    index = total - 3;
                    hasNext = false;
                }

            }
            boolean hasPre = false;
            // The back arrow is live whenever the window does not start at the first exam; with
            // three or fewer exams the index is forced to 0, so it never is.
            if (index > 0) {
                hasPre = true;
            }

            AppLogger.logInfo("total:"+total+",first:"+index+",pre:"+hasPre+", next:"+hasNext);


            // Rows are cleared before adding so repeated redraws do not stack items.
            views.removeAllViews(R.id.exam_contents);
            int j=0;
            // j counts rows added, and the loop breaks after the third, so at most three exams
            // from index are shown.
            for (int m = index; m < et.size(); m++) {
                j++;
                Examination eItem = et.get(m);

                RemoteViews item = new RemoteViews(
                        context.getPackageName(), R.layout.exam_widget_item);
                item.setTextViewText(R.id.itemTitle, eItem.name);

                // Formats the start time as a date with weekday and a 12-hour time with AM/PM
                // marker, in the device locale.
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy年MM月dd日 E a hh:mm", Locale.getDefault());
                String str = df.format(eItem.getStartTimeLong());
                item.setTextViewText(R.id.id_event_timestamp, str);
                // A null or empty room shows a fixed placeholder instead of a blank location.
                if (eItem.room == null || eItem.room.equals("")) {
                    item.setTextViewText(R.id.id_event_location, "地点未知");
                } else {
                    item.setTextViewText(R.id.id_event_location, eItem.room);
                }

                //剩余天数
                int intervalDay = eItem.dayIntervalFromNow();
                item.setTextViewText(R.id.exam_remindday, String.valueOf(intervalDay));

                // The badge background depends on days left: 10 or fewer uses the first resource,
                // 11 to 20 the second, anything above the third. Example: 15 days left picks the
                // second.
                if (intervalDay <= 10) {
                    item.setInt(R.id.exam_remind_wrap, "setBackgroundResource", 2131624021);
                } else if (intervalDay <= 20) {
                    item.setInt(R.id.exam_remind_wrap, "setBackgroundResource", 2131624022);
                } else {

                    item.setInt(R.id.exam_remind_wrap, "setBackgroundResource", 2131624047);
                }

                views.addView(R.id.exam_contents, item);

                if (j>=3){
                    break;
                }
            }
            // The arrow buttons' enabled state mirrors hasPre and hasNext computed above.
            views.setBoolean(R.id.exam_L_button, "setEnabled", hasPre);
            views.setBoolean(R.id.exam_R_button, "setEnabled", hasNext);
            if (hasNext) {
                Intent nextIntent = new Intent(context, KechengAppWidgetExaminationProvider.class);
                nextIntent.setAction("exam_widget_next");
                nextIntent.putExtra("exam_widget_first_item", index);
                // Request codes 10003 and 10004 keep next and previous as separate PendingIntents,
                // and FLAG_UPDATE_CURRENT replaces the extra so the stored index tracks the latest
                // redraw. Example: index 1 stored, tap next, the receiver shows from 2.
                PendingIntent nextIntentPending = PendingIntent.getBroadcast(context, 10003, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.exam_R_wrap, nextIntentPending);
            }
            if (hasPre) {
                Intent preIntent = new Intent(context, KechengAppWidgetExaminationProvider.class);
                preIntent.setAction("exam_widget_pre");
                preIntent.putExtra("exam_widget_first_item", index);
                PendingIntent preIntentPending = PendingIntent.getBroadcast(context, 10004, preIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.exam_L_wrap, preIntentPending);
            }


        } else {
            // With no upcoming exams, rows are cleared, both arrows disabled and the exam_tip
            // message shown.
            views.removeAllViews(R.id.exam_contents);
            views.setBoolean(R.id.exam_L_button, "setEnabled", false);
            views.setBoolean(R.id.exam_R_button, "setEnabled", false);
            views.setViewVisibility(R.id.exam_tip, View.VISIBLE);
        }

        // Tapping the exam list opens the examination page.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("TO_EXAMINATION", true);
        intent.putExtra("widget", 4);
        // Request code 10002 keeps this PendingIntent apart from the arrow ones; HomeActivity gets
        // TO_EXAMINATION and widget=4.
        PendingIntent goCalendarIntent = PendingIntent.getActivity(context, 10002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.exam_contents, goCalendarIntent);
        try {
            // Pushing by ComponentName gives every instance of this provider the same views and
            // index; a failure is only logged.
            AppWidgetManager.getInstance(context).updateAppWidget(
                    new ComponentName(context,
                            KechengAppWidgetExaminationProvider.class),
                    views);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
