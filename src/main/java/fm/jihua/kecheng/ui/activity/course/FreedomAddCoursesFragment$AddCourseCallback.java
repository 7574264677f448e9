package fm.jihua.kecheng.ui.activity.course;

import android.os.Message;
import android.widget.HeaderViewListAdapter;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseResult;
import fm.jihua.kecheng.ui.adapter.OfflineCourseTipsWrapperAdapter;
import fm.jihua.kecheng.ui.helper.Hint;

class FreedomAddCoursesFragment$AddCourseCallback implements DataCallback {
    final FreedomAddCoursesFragment fragment;

    FreedomAddCoursesFragment$AddCourseCallback(FreedomAddCoursesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void deliver(Message message) {
        UIUtil.dismissProgress(fragment.getActivity());
        CourseResult addCourseResult = (CourseResult) message.obj;
        if (addCourseResult != null) {
            if (addCourseResult.success) {
                fragment.courses.add(addCourseResult.course);
                HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) fragment.courseList.getAdapter();
                if (listAdapter.getWrappedAdapter() instanceof OfflineCourseTipsWrapperAdapter) {
                    ((OfflineCourseTipsWrapperAdapter)listAdapter.getWrappedAdapter()).notifyDataSetChanged();
                }
                fragment.showHint("" + addCourseResult.course.name + "", addCourseResult.course);
                fragment.notifyCourseChanged();
            } else {
                Course tempCourse = addCourseResult.conflict_course;
                if (tempCourse == null && addCourseResult.add_course_result.equals("duplicate")) {
                    tempCourse = addCourseResult.course;
                }
                fragment.showHint(addCourseResult.notice, tempCourse);
            }
        } else {
            Hint.showResLong(fragment.getActivity(), R.string.add_course_failed_hint);
        }
    }
}
