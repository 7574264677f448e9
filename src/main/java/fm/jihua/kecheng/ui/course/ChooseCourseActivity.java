package fm.jihua.kecheng.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.ui.adapter.BaseRecyclerViewAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.ViewHolder;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Opened when a timetable cell holds more than one course: lists the courses passed as COURES and
 * opens the detail page of the one tapped.
 */
public class ChooseCourseActivity extends BaseActivity {
    public static final String EXTRA_COURSES = "COURES";

    @BindView(R.id.toolbar) NormalToolBar mToolbar;
    @BindView(R.id.course_list) RecyclerView mCourseList;

    private List<Course> courses = new ArrayList<>();
    private CourseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_course);
        ButterKnife.bind(this);
        setupViews();
    }

    @SuppressWarnings("unchecked")
    private void setupViews() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("选择课程");
        List<Course> extra = (List<Course>) getIntent().getSerializableExtra(EXTRA_COURSES);
        if (extra != null) {
            courses.addAll(extra);
        }
        adapter = new CourseAdapter(this, R.layout.item_choose_course, courses);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(currentActivity, CourseDetailActivity.class);
                intent.putExtra(CourseDetailActivity.courseDetailKey, (Serializable) courses.get(position));
                startActivity(intent);
            }
        });
        mCourseList.setLayoutManager(new LinearLayoutManager(this));
        mCourseList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A course removed or edited in the detail page shows its change on return.
        adapter.notifyDataSetChanged();
    }

    static class CourseAdapter extends BaseRecyclerViewAdapter<Course> {
        private OnItemClickListener listener;

        CourseAdapter(android.content.Context context, int layoutId, List<Course> data) {
            super(context, layoutId, data);
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void bindItem(final ViewHolder holder, Course course, final int position) {
            holder.setText2(R.id.course_name_tx, course.name);
            holder.setText2(R.id.teacher_name_tx, course.teacher);
            holder.setText2(R.id.room_name_tx, course.getUnitString(true));
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(holder.getRootView(), position);
                    }
                }
            });
        }
    }
}
