/*
 * Lists the user's courses so one can be chosen as the subject of a new exam, with a prompt to add
 * a course when there are none. setupRecycler wraps the course adapter in a header wrapper that
 * puts an instruction line above the list. onResume reloads the courses from CoursesUtils each
 * time the fragment returns and switches between the empty view and the list. Tapping a course
 * builds a new type-1 event named after it and opens AddEditExamActivity to set its time and
 * place.
 */
package fm.jihua.kecheng.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.ui.adapter.AddExamAdapter;
import fm.jihua.kecheng.ui.adapter.HeaderAndFooterWrapper;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.course.AddCourseActivity;
import fm.jihua.kecheng.utils.CoursesUtils;

import java.util.ArrayList;
import java.util.List;

public class AddExamFragment extends Fragment implements OnItemClickListener {
    @BindView(R.id.recycler) RecyclerView mRecyclerView;
    @BindView(R.id.add_exam_tx) TextView mAddExamTx;
    @BindView(R.id.nothing_layout) LinearLayout mNothingLayout;

    /**
     * The adapter holds this same list object; onResume refills it in place rather than replacing
     * it, so a notify is enough for the adapter to show new data.
     */
    private List<Course> courses = new ArrayList<>();

    private AddExamAdapter adapter;
    private HeaderAndFooterWrapper wrapper;

    public static AddExamFragment newInstance() {
        Bundle args = new Bundle();
        AddExamFragment fragment = new AddExamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_exam, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupRecycler();
    }

    private void setupRecycler() {
        // The adapter gets the shared courses list, which is still empty here; onResume fills it.
        adapter = new AddExamAdapter(getContext(), R.layout.item_add_exam, courses);

        wrapper = new HeaderAndFooterWrapper(adapter);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_add_exam, null);
        TextView text = (TextView)headerView.findViewById(R.id.text);
        text.setText("请在下面选择需要的科目考试进行添加。");
        wrapper.addHeaderView(headerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The recycler gets the wrapper, not the course adapter, so the header is shown and
        // notifications must go through the wrapper.
        mRecyclerView.setAdapter(wrapper);
        // The click listener goes on the inner course adapter.
        adapter.setOnItemClickListener(this);

    }


    @Override public void onResume() {
        super.onResume();

        // Reloads on every resume, so courses added elsewhere appear when the user comes back.
        courses.clear();
        courses.addAll(CoursesUtils.getInstance().getAllCourses());

        // Views are touched only once setupRecycler has built the wrapper.
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
            // With no courses, the empty layout and its add-course text replace the list.
            if (courses.size() == 0) {
                mNothingLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mNothingLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * position indexes courses directly. The new event carries only a name and type 1, and
     * AddEditExamActivity fills in its time and location.
     */
    @Override public void onItemClick(View view, int position) {
        UserEvent event = new UserEvent();
        event.name = courses.get(position).name;
        event.type = 1;
        Intent intent = new Intent(getContext(), AddEditExamActivity.class);
        intent.putExtra(AddEditExamActivity.EXTRA_EXAM_EVENT, event);
        startActivity(intent);
    }

    /**
     * Opens AddCourseActivity; on return, onResume reloads the courses, so a newly added one shows
     * up.
     */
    @OnClick(R.id.add_exam_tx)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_exam_tx:
                startActivity(new Intent(getContext(), AddCourseActivity.class));
                break;
        }
    }
}
