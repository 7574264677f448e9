/*
 * Builds a RemoteViews from widget_content_layout_holiday, fills the title and subtitle from
 * SemesterUtil, and wires three click targets. bindViews binds the title click, then the settings
 * and edit buttons, then the text. updateSemesterText stores the holiday flag in a field before
 * calling showHolidayLayout, which reads that field. In edit-semester mode the title area opens
 * SemesterEditStartTimeActivity instead of HomeActivity, and the subtitle shows the semester
 * sentence. The settings button is hidden during holidays and otherwise broadcasts to
 * WidgetReceiver.
 */
package fm.jihua.kecheng.app_widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.receiver.WidgetReceiver;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.semester.SemesterEditStartTimeActivity;
import fm.jihua.kecheng.utils.SemesterUtil;

public class WidgetHolidyAdapter {

    private Context context;
    /**
     * Assigned on each updateSemesterText call and false before the first one.
     */
    private boolean holiday;
    private boolean editSemesterMode;

    public WidgetHolidyAdapter(Context c, boolean editSemesterMode)
    {
        this.context = c;
        this.editSemesterMode = editSemesterMode;
    }

    public RemoteViews createRemoteViews(int pid)
    {
        RemoteViews rv=new RemoteViews(context.getPackageName(), R.layout.widget_content_layout_holiday);
        bindViews(pid, rv);

        return rv;
    }

    private void bindViews(int pid, RemoteViews rv) {
        bindMainClick(pid, rv);
        bindClickIntents(pid, rv);
        updateSemesterText(rv);
    }

    private void updateSemesterText(RemoteViews rv) {
        holiday = SemesterUtil.getInstance().isHoliday();
        String title = SemesterUtil.getInstance().getTitle(holiday);
        String subtitle = SemesterUtil.getInstance().getSubtitle(holiday);
        rv.setTextViewText(R.id.tv_title, title);
        rv.setTextViewText(R.id.tv_subtitle, subtitle);
        // Runs after the subtitle is set above, so in edit mode the getSemesterSentence text
        // overwrites the getSubtitle text.
        if (editSemesterMode) {
            showHolidayLayout(rv);
        }
        // Both branches set visibility explicitly, so the result does not depend on the layout's
        // default for widget_settings.
        if (holiday) {
            rv.setViewVisibility(R.id.widget_settings, View.GONE);
        } else {
            rv.setViewVisibility(R.id.widget_settings, View.VISIBLE);
        }
    }

    private void showHolidayLayout(RemoteViews rv) {
        rv.setViewVisibility(R.id.divider, View.GONE);
        rv.setViewVisibility(R.id.tv_semester_sentence, View.GONE);
        rv.setTextViewText(R.id.tv_subtitle, SemesterUtil.getInstance().getSemesterSentence(holiday));
    }

    private void bindClickIntents(int pid, RemoteViews rv) {
        bindSettingsClick(pid, rv);
        bindEditClick(pid, rv);
    }

    private void bindSettingsClick(int pid, RemoteViews rv) {
        // The receiver gets an explicit intent with no action and no extras.
        rv.setOnClickPendingIntent(R.id.widget_settings, createReceiverPendingIntent(pid));
    }

    private void bindEditClick(int pid, RemoteViews rv) {
        rv.setOnClickPendingIntent(R.id.btn_edit_semester, createEditSemesterPendingIntent(pid));
    }

    private void bindMainClick(int pid, RemoteViews rv) {
        rv.setOnClickPendingIntent(R.id.ll_holiday_title, editSemesterMode ? createEditSemesterPendingIntent(pid) : createHomePendingIntent(pid));
    }

    private PendingIntent createHomePendingIntent(int pid) {
        Intent intent = new Intent(context, HomeActivity.class);
        return PendingIntent.getActivity(context, pid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createReceiverPendingIntent(int pid) {
        Intent intent = new Intent(context, WidgetReceiver.class);
        return PendingIntent.getBroadcast(
                context, pid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createEditSemesterPendingIntent(int pid) {
        Intent event_intent = new Intent(context, SemesterEditStartTimeActivity.class);
        // getSemester is read when the PendingIntent is built. Each rebuild with the same pid
        // replaces this extra through FLAG_UPDATE_CURRENT.
        event_intent.putExtra("SEMESTER", SemesterUtil.getInstance().getSemester());
        return PendingIntent.getActivity(context, pid, event_intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
