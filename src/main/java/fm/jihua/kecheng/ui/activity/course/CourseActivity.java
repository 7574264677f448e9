package fm.jihua.kecheng.ui.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.adapter.CourseDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.courses.CourseResult;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.consts.DaysUtils;
import fm.jihua.kecheng.utils.UIUtil;

/**
 * Course screen of the earlier generation. Opened from a block of the week view or a search
 * result (extra BUNDLE_KEY_COURSE, a CourseBlock or a Course) or by id (extra "id", from a route).
 * It shows the course's name, teacher, students and times, and lets the user add it to or remove
 * it from the own timetable. The result carries SAVED=true once the timetable changed.
 */
public class CourseActivity extends BaseActivity {
    public static final String BUNDLE_KEY_COURSE = "BUNDLE_KEY_COURSE";
    public static final String EXTRA_SAVED = "SAVED";

    private Course course;
    private String courseId;

    private TextView nameView;
    private TextView teacherView;
    private TextView studentsView;
    private TextView timesView;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras(getIntent());
        setContentView(buildContent());
        setTitle(R.string.wv_course_info);
        bind();
    }

    private void readExtras(Intent intent) {
        Serializable extra = intent.getSerializableExtra(BUNDLE_KEY_COURSE);
        if (extra instanceof Course) {
            course = (Course) extra;
            courseId = course.id;
        } else if (extra instanceof CourseBlock) {
            CourseBlock block = (CourseBlock) extra;
            courseId = block.id;
            course = block.object instanceof Course ? (Course) block.object : null;
        } else {
            courseId = intent.getStringExtra("id");
        }
        if (courseId != null) {
            Course local = CoursesUtils.getInstance().getCourseById(courseId);
            if (local != null) {
                course = local;
            }
        }
    }

    private View buildContent() {
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        nameView = new TextView(this);
        nameView.setId(R.id.course_name);
        nameView.setTextSize(20);
        teacherView = new TextView(this);
        studentsView = new TextView(this);
        timesView = new TextView(this);
        actionButton = new Button(this);
        actionButton.setId(R.id.add_course_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
        layout.addView(nameView);
        layout.addView(teacherView);
        layout.addView(studentsView);
        layout.addView(timesView);
        layout.addView(actionButton);
        scrollView.addView(layout);
        return scrollView;
    }

    final void bind() {
        if (course != null) {
            nameView.setText(course.name);
            teacherView.setText(course.teacher != null ? course.teacher : "");
            studentsView.setText(course.students_count > 0 ? course.students_count + "人" : "");
            timesView.setText(formatTimes(course));
        } else {
            nameView.setText("");
            teacherView.setText("");
            studentsView.setText("");
            timesView.setText("");
        }
        actionButton.setText(isAdded() ? R.string.wv_delete_course : R.string.wv_add_course);
        actionButton.setEnabled(courseId != null);
    }

    /**
     * One line per unit: day, slots, weeks and room.
     */
    static String formatTimes(Course course) {
        if (course.course_units == null || course.course_units.isEmpty()) {
            return course.course_times_string != null ? course.course_times_string : "";
        }
        StringBuilder sb = new StringBuilder();
        for (CourseUnit unit : course.course_units) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(DaysUtils.getDayName(unit.day_of_week, true));
            if (unit.time_slots != null) {
                sb.append(' ').append(unit.time_slots).append('节');
            }
            if (unit.weeks != null) {
                sb.append(' ').append(unit.weeks).append('周');
            }
            if (unit.room != null) {
                sb.append(' ').append(unit.room);
            }
        }
        return sb.toString();
    }

    public boolean isAdded() {
        return courseId != null && CoursesUtils.getInstance().hasCourse(courseId);
    }

    final void onActionClick() {
        UIUtil.showLoading(this);
        CourseDataAdapter adapter = new CourseDataAdapter(this, new DataCallback() {
            @Override
            public void deliver(Message message) {
                onResult(message);
            }
        });
        if (isAdded()) {
            adapter.deleteCourse(courseId);
        } else {
            adapter.getCourse(courseId);
        }
    }

    final void onResult(Message message) {
        UIUtil.hideLoading(this);
        BaseResult result = (BaseResult) message.obj;
        if (result != null && result.success) {
            if (result instanceof CourseResult && ((CourseResult) result).course != null) {
                course = ((CourseResult) result).course;
            }
            Intent data = new Intent();
            data.putExtra(EXTRA_SAVED, true);
            setResult(RESULT_OK, data);
            bind();
        } else {
            Hint.showError(this, result != null && result.error != null ? result.error : getString(R.string.wv_operation_failed));
        }
    }
}
