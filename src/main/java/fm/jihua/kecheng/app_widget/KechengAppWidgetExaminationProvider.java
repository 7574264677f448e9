/*
 * Drives the exam-countdown home-screen widget. Broadcasts for time, date, time-zone, login,
 * logout, exam changes or widget updates redraw it from the first exam. The next and previous
 * buttons send broadcasts back to this provider with the index of the first exam shown, and
 * onReceive shifts that index by three. refreshWidget shows a login prompt when the app has no
 * token and otherwise calls updateExamList. updateExamList builds a page of at most three rows
 * from the unexpired events, or an empty-state view, and pushes it to every instance of this
 * provider. Placing the first instance or removing the last is reported as a tracking event.
 */
package fm.jihua.kecheng.app_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.UserEventUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class KechengAppWidgetExaminationProvider extends AppWidgetProvider {

    /**
     * Broadcast actions the page buttons send to this provider; FIRST_ITEM_EXTRA holds the first
     * index of the page that was drawn when the button was set up.
     */
    public static final String NEXT_ACTION = "exam_widget_next";
    public static final String PRE_ACTION = "exam_widget_pre";
    public static final String FIRST_ITEM_EXTRA = "exam_widget_first_item";

    /**
     * Fixed request codes: with FLAG_UPDATE_CURRENT each redraw rewrites the extras of the same
     * PendingIntent, so a click carries the index of the page drawn last.
     */
    private final int NEXT_REQUEST_CODE = 10003;
    private final int PRE_REQUEST_CODE = 10004;
    private final int ACTIVITY_REQUEST_CODE = 32183;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs first and dispatches onUpdate for ACTION_APPWIDGET_UPDATE, so for
        // that action the widget is drawn from index 0 twice.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_TIME_CHANGED)
                || action.equals(Intent.ACTION_DATE_CHANGED)
                || action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                || action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || "fm.jihua.kecheng.intent_app_logout".equals(action)
                || "fm.jihua.kecheng.intent_app_login".equals(action)
                || action.equals("fm.jihua.kecheng.exam_update")) {
            refreshWidget(context, 0);
        } else if (action.equals(NEXT_ACTION)) {
            int firstItem = intent.getIntExtra(FIRST_ITEM_EXTRA, 0);
            // Paging moves a whole page of three; results below 0 or past the last full page are
            // clamped in updateExamList.
            refreshWidget(context, firstItem + 3);
        } else if (action.equals(PRE_ACTION)) {
            int firstItem = intent.getIntExtra(FIRST_ITEM_EXTRA, 0);
            refreshWidget(context, firstItem - 3);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        refreshWidget(context, 0);
    }

    private void refreshWidget(Context context, int firstItem) {
        App app = App.getInstance();
        if (TextUtils.isEmpty(app.getToken())) {
            showLoginPrompt(context);
            return;
        }
        updateExamList(context, firstItem);
    }

    private void updateExamList(Context context, int firstItem) {
        boolean hasPre = false, hasNext = false;
        List<UserEvent> events = UserEventUtil.getInstance().getUnexpiredEvents();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_examination);
        if (events.size() > 0) {
            // Rows are added to ll_content below, so existing children are removed first.
            views.removeAllViews(R.id.ll_content);
            views.setViewVisibility(R.id.ll_bottom_bar, View.VISIBLE);
            views.setViewVisibility(R.id.ll_content,View.VISIBLE);

            // Clamp so the page stays full when there are more than three exams. With 5 exams,
            // index 0 shows 0–2 with next enabled. Next sends 3, and since 3+3 is not below 5 it
            // becomes 2, showing 2–4 with only previous enabled. Previous then sends -1, which
            // becomes 0.
            if (firstItem < 0) {
                firstItem = 0;
            }
            int size = events.size();
            if (size <= 3) {
                firstItem = 0;
            } else if (firstItem + 3 < size) {
                hasNext = true;
            } else {
                firstItem = size - 3;
            }
            if (firstItem > 0) {
                hasPre = true;
            }
            if (events.size() > 0) {
                // The title counts all unexpired exams, not just the ones on this page.
                String title = "考试倒计时（共" + events.size() + "门考试）";
                views.setTextViewText(R.id.day_of_week, title);
            }

            int count = 0;
            // Shows year, month, day, then hour and minute, with Chinese unit characters, in the
            // device locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
            // Starts at the clamped index and stops after three rows or at the end of the list.
            for (int i = firstItem; i < events.size(); i++) {
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.widget_examination_item);
                UserEvent event = events.get(i);
                contentView.setTextViewText(R.id.name, event.name);
                String text = format.format(event.getStartTimeLong());
                contentView.setTextViewText(R.id.date, text);
                // A null or empty location shows a placeholder meaning location unknown.
                if (event.location == null || event.location.equals("")) {
                    contentView.setTextViewText(R.id.room, "地点未知");
                } else contentView.setTextViewText(R.id.room, event.location);

                // Days left pick the look: 0 swaps the count for a "today" view, 1–3 is red, 4–7
                // yellow, more is purple. Any value below 0 also takes the red branch.
                int remain = event.dayIntervalFromNow();
                contentView.setTextViewText(R.id.remain, String.valueOf(remain)); //day left
                if (remain == 0) {
                    contentView.setViewVisibility(R.id.rl_examination_remain, View.GONE);
                    contentView.setViewVisibility(R.id.rl_examination_remain_today, View.VISIBLE);
                } else if (remain <= 3) {
                    contentView.setTextColor(R.id.remain, context.getResources().getColor(R.color.examination_remain_bg_red));
                    contentView.setTextColor(R.id.remain_label, context.getResources().getColor(R.color.examination_remain_bg_red));
                    contentView.setTextColor(R.id.remain_label_2, context.getResources().getColor(R.color.examination_remain_bg_red));
                } else if (remain <= 7) {
                    contentView.setTextColor(R.id.remain, context.getResources().getColor(R.color.examination_remain_bg_yellow));
                    contentView.setTextColor(R.id.remain_label, context.getResources().getColor(R.color.examination_remain_bg_yellow));
                    contentView.setTextColor(R.id.remain_label_2, context.getResources().getColor(R.color.examination_remain_bg_yellow));
                } else {
                    contentView.setTextColor(R.id.remain, context.getResources().getColor(R.color.main_purple));
                    contentView.setTextColor(R.id.remain_label, context.getResources().getColor(R.color.main_purple));
                    contentView.setTextColor(R.id.remain_label_2, context.getResources().getColor(R.color.main_purple));
                }
                views.addView(R.id.ll_content, contentView);
                count++;
                if (count >= 3) {
                    break;
                }
            }
            // A button with no page in its direction is disabled rather than hidden, and click
            // intents are attached only to enabled buttons.
            views.setBoolean(R.id.iv_previous, "setEnabled", hasPre);
            views.setBoolean(R.id.iv_next, "setEnabled", hasNext);
            if (hasNext) {
                // Targets this provider explicitly and stores the clamped firstItem, which
                // onReceive then moves by three.
                Intent intent = new Intent(context, KechengAppWidgetExaminationProvider.class);
                intent.setAction(NEXT_ACTION);
                intent.putExtra(FIRST_ITEM_EXTRA, firstItem);
                PendingIntent pIntent = PendingIntent.getBroadcast(context, NEXT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.iv_next, pIntent);
            }
            if (hasPre) {
                Intent intent = new Intent(context, KechengAppWidgetExaminationProvider.class);
                intent.setAction(PRE_ACTION);
                intent.putExtra(FIRST_ITEM_EXTRA, firstItem);
                PendingIntent pIntent = PendingIntent.getBroadcast(context, PRE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.iv_previous, pIntent);
            }
            // Tapping the list opens HomeActivity asking for the exam view and marking the launch
            // as from a widget; the flag key is shared with KechengAppWidget4x4Provider.
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("TO_EXAMINATION",true);
            intent.putExtra(KechengAppWidget4x4Provider.widgetExtraKey,true);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, ACTIVITY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.ll_content, pendingIntent);
        } else {
            views.setTextViewText(R.id.day_of_week,"考试倒计时");
            views.removeAllViews(R.id.ll_content);
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.appwidget_no_exam);
            contentView.setImageViewResource(R.id.exam_img,R.drawable.widget_no_exam);
            views.setViewVisibility(R.id.ll_bottom_bar, View.GONE);
            contentView.setTextViewText(R.id.message, "目前没有考试？\n做点儿小任务赚钱吧");
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra("to_task",true);
            // Same component and request code as the non-empty branch's HomeActivity intent, so
            // FLAG_UPDATE_CURRENT swaps its extras; whichever branch drew last decides what a tap
            // sends.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, ACTIVITY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.addView(R.id.ll_content, contentView);
            views.setOnClickPendingIntent(R.id.ll_content, pendingIntent);
        }
        // Updating by ComponentName pushes the same views to every placed instance of this
        // provider; exceptions are only logged.
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, KechengAppWidgetExaminationProvider.class);
            appWidgetManager.updateAppWidget(componentName, views);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    private void showLoginPrompt(Context context) {
        App app = App.getInstance();
        // Builds the package and PendingIntent from the application object rather than the passed
        // context; a tap anywhere in the container opens RegisterActivity.
        RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.appwidget_no_login);
        remoteViews.setViewVisibility(R.id.title, View.VISIBLE);
        Intent innerIntent = new Intent(app, RegisterActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(app, ACTIVITY_REQUEST_CODE, innerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent);
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, KechengAppWidgetExaminationProvider.class);
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance is placed; the timestamp is in seconds.
        MonitorUtils.getInstance().trackEvent(new TrackEvent("wegitAddExam",System.currentTimeMillis() / 1000L, ""));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last instance is removed.
        MonitorUtils.getInstance().trackEvent(new TrackEvent("wegitDeleteExam",System.currentTimeMillis() / 1000L, ""));
    }
}
