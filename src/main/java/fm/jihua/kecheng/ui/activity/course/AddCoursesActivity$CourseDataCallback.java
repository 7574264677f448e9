package fm.jihua.kecheng.ui.activity.course;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.courses.CoursesResult;
import fm.jihua.kecheng.ui.activity.home.CourseListActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 课表数据回调
 */
class AddCoursesActivity$CourseDataCallback implements DataCallback {

    /**
     * Callback for course loads started from the add-courses screen.
     */
    final AddCoursesActivity activity;

    AddCoursesActivity$CourseDataCallback(AddCoursesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Message msg) {
        // The progress dialog is dismissed for every message, whatever its type.
        UIUtil.dismissProgress(activity);
        Log.i("KECHENGBIAO", "DataCallback Message:" + msg.what);
        switch (msg.what) {
            case 1:
                CoursesResult result = (CoursesResult) msg.obj;
                if (result != null && result.courses != null) {
                    Intent intent = new Intent(activity, CourseListActivity.class);
                    intent.putExtra("TITLE", activity.getString(R.string.copy_courses));
                    // The list from Arrays.asList is Serializable, which is what lets it travel as
                    // an Intent extra.
                    intent.putExtra("course_list", (Serializable) Arrays.asList(result.courses));
                    // Request code 100 identifies the returning course list in the result
                    // handling.
                    activity.startActivityForResult(intent, 100);
                } else {
                    AppLogger.logWarn("getcourses fail");
                    // A hint appears only for a finished, failed result that carries error text;
                    // in every other case only the warning is logged.
                    if (result != null && !result.success && result.finished &&
                            !CommonUtils.isEmpty(result.error)) {
                        Hint.show(activity, result.error);
                    }
                }
                break;
        }
    }
}
