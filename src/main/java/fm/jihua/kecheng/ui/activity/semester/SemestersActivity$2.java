package fm.jihua.kecheng.ui.activity.semester;

import android.content.DialogInterface;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The "yes" button. It makes the semester current locally first, then sends active_semester_id to
 * the server while progress is shown.
 */
class SemestersActivity$2 implements DialogInterface.OnClickListener {
    final SemestersActivity activity;
    final SemesterV3 semester;

    SemestersActivity$2(SemestersActivity activity, SemesterV3 semester) {
        this.activity = activity;
        this.semester = semester;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SemesterUtil.getInstance().setCurrentSemester(semester);

        UIUtil.showProgress(activity);
        Map<String, Object> map = new HashMap<>();
        map.put("active_semester_id", semester.id);
        activity.dataAdapter.updateUser(map, null);
        // SyncDataCallback reads this flag and shows a notice once the following sync finishes.
        activity.pendingSync = true;
    }
}
