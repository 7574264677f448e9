/*
 * Lists the user's courses so that one can be picked to create a new examination for it.
 * onViewCreated binds the list, adds a blank header, registers an exam-update receiver, loads the
 * courses from CoursesUtils and then builds an empty view that the list falls back to when it has
 * no data. A tap on a course opens the new-examination screen, and an exam-update broadcast only
 * redraws the existing adapter.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.view.ImageTextBtnEmptyView;

import java.util.List;

public class ChooseSubjectExamFragment extends Fragment {
    // Injected by ChooseSubjectExamFragment$$ViewInjector
    ListView listView;
    /**
     * Built in code rather than inflated, and inserted into the list's parent by ensureEmptyView.
     */
    ImageTextBtnEmptyView emptyView;
    /**
     * Stays null when no courses were found, which the receiver checks before redrawing.
     */
    ChooseCourseForExaminationAdapter adapter;
    List<Course> courses;

    private AdapterView.OnItemClickListener itemClickListener = new CourseItemClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.lv, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // Reset so that ensureEmptyView builds a fresh empty view for this newly created view.
        emptyView = null;
        listView.setOnItemClickListener(itemClickListener);
        listView.addHeaderView(new View(getActivity()));
        registerExamReceiver();
        loadCourses();
        // Runs after loadCourses; with no adapter set, the list counts as empty and shows the
        // empty view in its place.
        ensureEmptyView();
    }

    /**
     * getCourses must return a non-null list. With zero courses the list is hidden and no adapter
     * is set; otherwise a new adapter over the returned list replaces any earlier one.
     */
    void loadCourses() {
        courses = CoursesUtils.getInstance().getCourses();
        if(courses.size() == 0)
            listView.setVisibility(View.GONE);
        else{
            listView.setVisibility(View.VISIBLE);
            adapter = new ChooseCourseForExaminationAdapter(courses);
            listView.setAdapter(adapter);
        }
    }

    BroadcastReceiver examUpdateReceiver = new ExamUpdateReceiver(this);

    private void registerExamReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fm.jihua.kecheng.exam_update");
        getActivity().registerReceiver(examUpdateReceiver, intentFilter);
    }

    private void unregisterExamReceiver() {
        getActivity().unregisterReceiver(examUpdateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterExamReceiver();
    }

    /**
     * The guards make this run at most once per view. It needs an attached activity and listView already
     * inside a parent. Index 0 places the empty view first in the parent's drawing order.
     */
    private void ensureEmptyView() {
        if (emptyView == null && getActivity() != null) {
            emptyView = new ImageTextBtnEmptyView(getActivity());
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Starts hidden; setEmptyView below sets its visibility from the list's adapter.
            emptyView.setVisibility(View.GONE);
            ((ViewGroup) listView.getParent()).addView(emptyView, 0);
            listView.setEmptyView(emptyView);
            // The image and text are set, and the action button hidden, once, right after
            // creation.
            configureEmptyView();
        }
    }

    private void configureEmptyView() {
        if (emptyView != null) {
            emptyView.setImage(R.drawable.ic_no_network);
            emptyView.setText(R.string.exam_label_choose_no_course);
            emptyView.setActionVisibility(View.GONE);
        }
    }

    static class CourseItemClickListener implements AdapterView.OnItemClickListener {
        final ChooseSubjectExamFragment fragment;

        CourseItemClickListener(ChooseSubjectExamFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The header makes position 0 return a null item, which is skipped; only Course items
            // open the new-examination screen.
            Object obj = parent.getAdapter().getItem(position);
            if (obj == null)
                return;
            if (obj instanceof Course) {
                Course course = (Course) obj;
                RouteHelper.openNewExamination(fragment.getActivity(), course);
            }
        }
    }

    static class ExamUpdateReceiver extends BroadcastReceiver {
        final ChooseSubjectExamFragment fragment;

        ExamUpdateReceiver(ChooseSubjectExamFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws only; courses are not reloaded, so a course list read before the broadcast
            // stays as it was.
            if (intent.getAction().equals("fm.jihua.kecheng.exam_update")) {
                if (fragment.getActivity().isFinishing())
                    return;
                if (fragment.adapter != null)
                    fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
