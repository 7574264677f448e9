package fm.jihua.kecheng.ui.activity.course;

import android.os.Message;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.courses.CourseResult;
import fm.jihua.kecheng.ui.helper.Hint;

class FreedomAddCoursesFragment$ActionCallback implements DataCallback {
    final FreedomAddCoursesFragment fragment;

    FreedomAddCoursesFragment$ActionCallback(FreedomAddCoursesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void deliver(Message message) {
        UIUtil.dismissProgress(fragment.getActivity());
        switch (message.what) {
            case 3:
                CourseResult addCourseResult = (CourseResult) message.obj;
                fragment.onAddCourseResult(addCourseResult);
                break;
            case 2:
                BaseResult result = (BaseResult) message.obj;
                if (result != null && result.success) {
                    fragment.courses = CoursesUtils.getInstance().getCourses();
                    if (fragment.searchAdapter != null) {
                        fragment.searchAdapter.setAddedCourses(fragment.courses);
                        fragment.searchAdapter.notifyDataSetChanged();
                        Hint.showRes(fragment.getActivity(), R.string.delete_course_success);
                    }
                    fragment.notifyCourseChanged();
                } else {
                    Hint.showRes(fragment.getActivity(), R.string.delete_course_failed);
                }
                break;
        }
    }
}
