package fm.jihua.kecheng.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CourseDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.courses.CoursesResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.course.CopyCoursesActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.KechengWeekView;
import fm.jihua.kecheng.ui.widget.weekview.WeekDataHelper;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.WeekUtil;

/**
 * Another user's timetable in the earlier week view, this week's blocks. Opened with the user
 * ("USER") and, when known, the courses ("CoursesResult"), or with only "USER_ID": the courses
 * are then loaded. The menu copies the courses into the own timetable (CopyCoursesActivity).
 */
public class WeekActivity extends BaseActivity {
    private static final int MENU_COPY = 1;

    KechengWeekView weekView;
    User user;
    String userId;
    CoursesResult coursesResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        user = (User) intent.getSerializableExtra("USER");
        userId = user != null ? user.id : intent.getStringExtra("USER_ID");
        coursesResult = (CoursesResult) intent.getSerializableExtra("CoursesResult");

        weekView = new KechengWeekView(this, true);
        setContentView(weekView);
        updateTitle();

        if (coursesResult != null && coursesResult.courses != null) {
            showCourses();
        } else if (userId != null) {
            UIUtil.showProgress(this);
            new CourseDataAdapter(this, new DataCallback() {
                @Override
                public void deliver(Message message) {
                    onCoursesLoaded(message);
                }
            }).getCoursesByUserId(userId, false);
        }
    }

    final void onCoursesLoaded(Message message) {
        UIUtil.dismissProgress(this);
        if (message.what != 1) {
            return;
        }
        CoursesResult result = (CoursesResult) message.obj;
        if (result != null && result.success && result.courses != null) {
            coursesResult = result;
            if (user == null) {
                user = result.user;
            }
            updateTitle();
            showCourses();
        } else {
            Hint.showRes(this, R.string.wv_operation_failed);
        }
    }

    private void updateTitle() {
        if (user != null && user.name != null) {
            setTitle(user.name);
        }
    }

    final void showCourses() {
        List<Course> courses = new ArrayList<Course>(Arrays.asList(coursesResult.courses));
        int week = WeekUtil.getInstance().getValidCurrentWeek();
        List<CourseBlock> blocks = WeekDataHelper.getWeekBlocks(courses, week);
        weekView.setCoursesByWeek(blocks, new ArrayList<UserSticker>(), week);
    }

    public CoursesResult getCoursesResult() {
        return coursesResult;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_COPY, 0, R.string.copy_courses);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_COPY) {
            Intent intent = new Intent(this, CopyCoursesActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("TITLE", getString(R.string.copy_courses));
            if (coursesResult != null) {
                intent.putExtra("courses_result", coursesResult);
            }
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
