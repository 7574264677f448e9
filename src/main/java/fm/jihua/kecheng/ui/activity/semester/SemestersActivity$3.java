package fm.jihua.kecheng.ui.activity.semester;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads both lists from SemesterUtil when "semesters_info_changed" is broadcast locally.
 */
class SemestersActivity$3 extends BroadcastReceiver {
    final SemestersActivity activity;

    SemestersActivity$3(SemestersActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("semesters_info_changed".equals(intent.getAction())) {
            activity.reloadSemesters();
        }
    }
}
