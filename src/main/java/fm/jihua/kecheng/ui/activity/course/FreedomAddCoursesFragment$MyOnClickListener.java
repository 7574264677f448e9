package fm.jihua.kecheng.ui.activity.course;

import fm.jihua.kecheng.ui.course.NewCourseActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.OfflineData;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;

import java.util.ArrayList;
import java.util.List;

class FreedomAddCoursesFragment$MyOnClickListener implements View.OnClickListener {
    final FreedomAddCoursesFragment fragment;

    FreedomAddCoursesFragment$MyOnClickListener(FreedomAddCoursesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.add_new_course_button:
                intent = new Intent();
                intent.setClass(fragment.getActivity(), NewCourseActivity.class);
                Course course = new Course();
                course.name = fragment.searchInput.getText().toString().trim();
                if (fragment.slotSelected) {
                    course.course_units = new ArrayList<CourseUnit>();
                    // A course unit spans a pair of slots: odd slot starts it, even slot ends it
                    String startEnd;
                    if ((fragment.timeSlot & 1) != 0) {
                        startEnd = String.valueOf(fragment.timeSlot) + "-" + String.valueOf(fragment.timeSlot + 1);
                    } else {
                        startEnd = String.valueOf(fragment.timeSlot - 1) + "-" + String.valueOf(fragment.timeSlot);
                    }
                    CourseUnit unit = new CourseUnit(fragment.weekDay % 7, startEnd, null, null);
                    course.course_units.add(unit);
                }
                intent.putExtra("COURSE", course);
                fragment.startActivityForResult(intent, 3024);
                break;
            case R.id.course_search_input:
                break;
            case R.id.course_list_view_item_offline_delete_btn:
                Object item = v.getTag();
                if (item != null && item instanceof OfflineData) {
                    OfflineData<Course> offlineCourse = (OfflineData<Course>) item;
                    fragment.app.getOfflineDataStore().remove(fragment.app.getOfflineKey(), offlineCourse.id);
                    fragment.offlineCourses.remove(offlineCourse);
                    fragment.tipsAdapter.setOfflineData(fragment.offlineCourses);
                    fragment.tipsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.course_list_view_item_offline_add_btn:
                Object courseObj = v.getTag();
                if (courseObj != null && courseObj instanceof OfflineData) {
                    OfflineData<Course> offlineCourse = (OfflineData<Course>) courseObj;
                    Course newCourse = offlineCourse.getObject();
                    fragment.pendingOfflineCourse = offlineCourse;
                    List<CourseUnit> units = newCourse.course_units;
                    UIUtil.showProgress(fragment.getActivity());
                    newCourse = newCourse.getSuccinctCourse();
                    fragment.courseDataAdapter.addCourse(newCourse, units);
                }
                break;
            default:
                Object courseObject = v.getTag();
                if (courseObject != null && courseObject instanceof Course) {
                    Course searchedCourse = (Course) courseObject;
                    if (fragment.courses.contains(searchedCourse)) {
                        UIUtil.showProgress(fragment.getActivity());
                        fragment.courseDataAdapter.deleteCourse(searchedCourse.id);
                    } else {
                        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);
                        fragment.addCourse(searchedCourse);
                    }
                }
                break;
        }
    }
}
