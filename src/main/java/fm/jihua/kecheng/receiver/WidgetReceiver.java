package fm.jihua.kecheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.jihua.kecheng.AlarmReceiver;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.SemesterUtil;

/**
 * Target of the confirm button of the holiday widget (WidgetHolidyAdapter): the user confirms the
 * start date of the active semester shown there. The reminders are set from that date and every
 * course widget is told to redraw
 * ("fm.jihua.kecheng.widget.SCHOOLE_START_DATE_CONFIRMED" and Action.SEMESTER).
 */
public class WidgetReceiver extends BroadcastReceiver {
    public static final String ACTION_START_DATE_CONFIRMED = "fm.jihua.kecheng.widget.SCHOOLE_START_DATE_CONFIRMED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Semester semester = SemesterUtil.getInstance().getActiveSemester();
        AppLogger.logInfo("WidgetReceiver: start date of semester " + semester.id + " confirmed");
        if (semester.id != 0) {
            if (SemesterUtil.getInstance().hasStarted()) {
                AlarmReceiver.setCourseAlarms(context);
            } else {
                AlarmReceiver.setSemesterStartAlarm(context);
            }
        }
        context.sendBroadcast(new Intent(ACTION_START_DATE_CONFIRMED).setPackage(context.getPackageName()));
        context.sendBroadcast(new Intent(Action.SEMESTER).setPackage(context.getPackageName()));
    }
}
