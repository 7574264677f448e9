/*
 * Shows a searchable list of courses with a header naming the active semester and a footer that
 * opens NewCourseActivity. When the host activity's intent carries a day and slot, the first
 * search is filtered by them, and the search box shows them as a label without firing a keyword
 * search; otherwise any edit triggers a keyword search. Each response replaces the shared courses
 * list, and the header/footer wrapper is redrawn. A row's button sends one of two requests, chosen
 * by whether CoursesUtils already holds that course id. Both branches then broadcast
 * COURSE_CHANGE.
 */
package fm.jihua.kecheng.ui.course.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.ImportCourseResult;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.HeaderAndFooterWrapper;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.SearchCourseAdapter;
import fm.jihua.kecheng.ui.course.CourseDetailActivity;
import fm.jihua.kecheng.ui.course.NewCourseActivity;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

public class CusterAddCourseFragment extends Fragment  implements OnItemClickListener, SearchCourseAdapter.onAddButtonClickListener {

    /**
     * Intent keys, read both from the host activity's intent and written into the one sent to
     * NewCourseActivity.
     */
    public static String EXTRA_DAY_OF_WEEK = "day_of_week";
    public static String EXTRA_TIME_SLOT = "time_slot";
    public static int REQUEST_CODE_NEW_COURSE = 8321;

    private Unbinder unbinder;
    private SearchCourseAdapter searchCourseAdapter;
    private HeaderAndFooterWrapper headerFooterWrapper;

    /**
     * Both are -1 when the host intent lacks the extra; a day or slot is used only when both are
     * non-negative.
     */
    private int dayOfWeek;
    private int timeSlot;
    /**
     * Set only around the programmatic setText in setupViews, so the TextWatcher ignores that one
     * edit.
     */
    private boolean suppressSearch;

    @BindView(R.id.search_ex)
    EditText mSearchEx;

    @BindView(R.id.course_list)
    RecyclerView mCourseList;

    /**
     * The same instance is handed to the adapter and is later filled in place rather than
     * replaced.
     */
    private List<fm.jihua.kecheng.entities.course.Course> courses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custer_add_course, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {

        searchCourseAdapter = new SearchCourseAdapter(getActivity(), R.layout.item_search_course, courses);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_free_add_course, null);
        TextView textView = (TextView) header.findViewById(R.id.text);
        // The active semester's name goes inside the full-width parentheses at the end of the
        // header text.
        textView.setText("看看同学们在上的课（"+ SemesterUtil.getInstance().getActiveSemester().name+"）");

        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_free_add_course, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(params2);

        TextView addCourse = (TextView) footer.findViewById(R.id.add_course);

        // Header and footer are added around the search adapter, so notifications go through the
        // wrapper to keep them in the list.
        headerFooterWrapper = new HeaderAndFooterWrapper(searchCourseAdapter);
        headerFooterWrapper.addHeaderView(header);
        headerFooterWrapper.addFooterView(footer);
        mCourseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCourseList.setAdapter(headerFooterWrapper);

        addCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewCourseActivity.class);
                // dayOfWeek and timeSlot are read when the footer is clicked, after setupViews has
                // set them below.
                if(dayOfWeek> -1 && timeSlot>-1) {
                    intent.putExtra(EXTRA_DAY_OF_WEEK, dayOfWeek);
                    intent.putExtra(EXTRA_TIME_SLOT, timeSlot);
                }
                startActivityForResult(intent, REQUEST_CODE_NEW_COURSE);
            }
        });

        mSearchEx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, except the day/slot label set below, starts a new search. Earlier
                // responses are not cancelled.
                if (suppressSearch) return;
                loadCourses(mSearchEx.getText().toString(), null, null);
            }
        });

        searchCourseAdapter.setOnItemClickListener(this);
        searchCourseAdapter.setOnAddButtonClickListener(this);

        // Reading these after the listeners are set is fine, since neither listener runs during
        // setup.
        dayOfWeek = getActivity().getIntent().getIntExtra(EXTRA_DAY_OF_WEEK, -1);
        timeSlot = getActivity().getIntent().getIntExtra(EXTRA_TIME_SLOT,-1);
        if(dayOfWeek > -1 && timeSlot > -1) {
            // The TextWatcher is already registered, so it is told to skip this setText and only
            // the day/slot search that follows fills the list. Day 0 shows as "日"; e.g. day 3,
            // slot 2 gives "周3 第2节".
            suppressSearch = true;
            mSearchEx.setText("周" + (dayOfWeek == 0 ? "日" : dayOfWeek) + " 第" + timeSlot + "节");
            suppressSearch = false;
            loadCourses(null, ""+dayOfWeek, ""+timeSlot);
        }else{
            loadCourses(null, null, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so nothing touches them after the view is gone.
        unbinder.unbind();
    }

    /**
     * keyword fills two of the search parameters, and day and timeSlot are sent as strings, or
     * null when unused.
     */
    private void loadCourses(String keyword, String day, String timeSlot) {
        SimpleCallback<ImportCourseResult> callback = new SimpleCallback<ImportCourseResult>() {
            @Override
            public void onCallback(SimpleResponse<ImportCourseResult> simpleResponse) {
                // Only a successful transport and a true result.success replace the list; any
                // failure keeps the previous results on screen.
                if (simpleResponse.isSuccess()) {
                    ImportCourseResult result = simpleResponse.getData();
                    if (result.success) {
                        courses.clear();
                        courses.addAll(Arrays.asList(result.courses));
                        // Notifying the wrapper rather than the inner adapter keeps header and
                        // footer positions in step with the new rows.
                        headerFooterWrapper.notifyDataSetChanged();
                    }
                }
            }
        };
        DataManager.getInstance().searchCourses(callback, keyword, keyword, day, timeSlot);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wrapper is null only if onResume runs before setupViews; otherwise rows are rebound
        // against the current list.
        if (headerFooterWrapper != null) {
            headerFooterWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        // The position indexes straight into courses, and the extra marks the detail screen as
        // opened from this list.
        intent.putExtra(CourseDetailActivity.courseDetailKey, courses.get(position));
        intent.putExtra(CourseDetailActivity.isImportCourseKey, true);
        startActivity(intent);
    }

    @Override
    public void onAddClick(int position) {

        final Course course = courses.get(position);
        // The branch depends only on whether CoursesUtils holds this course id.
        if (CoursesUtils.getInstance().hasCourse(course.id)){//删除
            SimpleCallback<ResponseBody> callback = new SimpleCallback<ResponseBody>() {
                @Override
                public void onCallback(SimpleResponse<ResponseBody> simpleResponse) {
                    if (simpleResponse.isSuccess()) {
                        // The response body is ignored, and local data is synced first so the
                        // broadcast and redraw reflect the server's state.
                        DataManager.getInstance().syncAppData(new AfterSyncCallback() {
                            @Override
                            public void onSyncComplete() {
                                UIUtil.dismissLoadingDialog(getActivity());

                                App.getInstance().sendBroadcast(new Intent(Action.COURSE_CHANGE));

                                headerFooterWrapper.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // On failure the dialog is dismissed with no sync or broadcast.
                        UIUtil.dismissLoadingDialog(getActivity());
                    }
                }
            };
            // The guid comes from the stored preference "share_preference_calendar_guid".
            DataManager.getInstance().sendCourseGuid(callback,
                    DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid"),
                    course.id);
            // Shown after the request is dispatched; the callback above dismisses it.
            UIUtil.showLoadingDialog(getActivity());
        }else{//添加
            SimpleCallback<ImportCourseResult> callback = new SimpleCallback<ImportCourseResult>() {
                @Override
                public void onCallback(SimpleResponse<ImportCourseResult> simpleResponse) {
                    if (simpleResponse.isSuccess()) {
                        ImportCourseResult result = simpleResponse.getData();
                        if (result.success) {
                            // The returned courses are saved, and the toast counts them; e.g. one
                            // returned course gives "成功添加了1门课".
                            CoursesUtils.getInstance().saveCourses(result.courses);
                            Bubble.showShort("成功添加了"+result.courses.length+"门课");
                            App.getInstance().sendBroadcast(new Intent(Action.COURSE_CHANGE));
                            headerFooterWrapper.notifyDataSetChanged();
                        }
                    }
                }
            };

            // This local list shadows the field and holds only the clicked course.
            List<Course> courses = new ArrayList<>();
            courses.add(course);
            DataManager.getInstance().deleteCourses(callback,courses);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored; a RESULT_OK from NewCourseActivity closes the
        // host activity.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_NEW_COURSE){
            getActivity().finish();
        }
    }
}
