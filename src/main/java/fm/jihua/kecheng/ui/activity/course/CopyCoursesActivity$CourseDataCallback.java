package fm.jihua.kecheng.ui.activity.course;

import android.os.Message;
import android.util.Log;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.courses.AddCoursesResult;
import fm.jihua.kecheng.rest.entities.courses.CoursesResult;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.Arrays;

/**
 * Handles course-list messages 1 and 11 in the same way, and message 7 as an add result.
 */
class CopyCoursesActivity$CourseDataCallback implements DataCallback {

    final CopyCoursesActivity activity;

    CopyCoursesActivity$CourseDataCallback(CopyCoursesActivity copyCoursesActivity) {
        this.activity = copyCoursesActivity;
    }

    @Override
    public void deliver(Message msg) {
        // The progress dialog is dismissed before any message is handled.
        UIUtil.dismissProgress(activity);
        Log.i("KECHENGBIAO", "DataCallback Message:" + msg.what);
        switch (msg.what) {
            case 1:
                CoursesResult result = (CoursesResult) msg.obj;
                if(result!=null && result.courses != null){
                    if(result.user!=null){
                        activity.userId = result.user.id;
                    }
                    activity.courses = Arrays.asList(result.courses);
                    activity.setupList();
                }else{
                    // A server notice is shown in preference to the generic data exception text.
                    if(result!=null && !CommonUtils.isEmpty(result.notice)){
                        Hint.show(activity, result.notice);
                    }else{
                        Hint.showRes(activity, R.string.data_exception);
                    }
                    AppLogger.logWarn("getcourses fail");
                }
                break;
            case 7:
                AddCoursesResult addCoursesResult = (AddCoursesResult) msg.obj;
                if(addCoursesResult!=null && addCoursesResult.success){
                    int count = addCoursesResult.num_courses_added;
                    // Three added courses fill the count into the format string; a success with
                    // zero added is reported as courses that may already exist.
                    String msgout = count > 0 ? String.format(activity.getString(R.string.msg_added_courses_x_x), count) : activity.getString(R.string.msg_maybe_courses_exists);
                    Hint.show(activity, msgout);
                }else{
                    UIUtil.dismissProgress(activity);
                    Hint.showRes(activity, R.string.add_failed);
                }
                break;
            case 11:
                // Same handling as message 1: it updates userId and the courses and rebuilds the
                // list with every course checked.
                CoursesResult result2 = (CoursesResult) msg.obj;
                if(result2!=null && result2.courses != null){
                    if(result2.user!=null){
                        activity.userId = result2.user.id;
                    }
                    activity.courses = Arrays.asList(result2.courses);
                    activity.setupList();
                }else{
                    if(result2!=null && !CommonUtils.isEmpty(result2.notice)){
                        Hint.show(activity, result2.notice);
                    }else{
                        Hint.showRes(activity, R.string.data_exception);
                    }
                    AppLogger.logWarn("getcourses fail");
                }
                break;
        }
    }
}
