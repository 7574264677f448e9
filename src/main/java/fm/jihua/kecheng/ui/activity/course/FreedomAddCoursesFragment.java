package fm.jihua.kecheng.ui.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.adapter.CourseDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.OfflineData;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseResult;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.register.RegisterStatusUtils;
import fm.jihua.kecheng.ui.adapter.LoadingAdapter;
import fm.jihua.kecheng.ui.adapter.OfflineCourseTipsWrapperAdapter;
import fm.jihua.kecheng.ui.adapter.SearchAdapter;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.ShadowTextView;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.ArrayList;
import java.util.List;

public class FreedomAddCoursesFragment extends BaseFragment {
    EditText searchInput;
    ListView courseList;
    View footerView;
    ShadowTextView footerText;
    TextView weekLabel;

    boolean searchEnabled = true;
    boolean slotSelected = false;
    int weekDay;
    int timeSlot;

    boolean textEdited;

    SearchAdapter searchAdapter;
    LoadingAdapter loadingAdapter;
    OfflineCourseTipsWrapperAdapter tipsAdapter;
    CourseDataAdapter courseDataAdapter;

    List<Course> courses;
    List<OfflineData<Course>> offlineCourses;
    OfflineData<Course> pendingOfflineCourse;

    String schoolName;

    App app;

    final String logTag = "AddCourseActivity";
    final int addRequestCode = 1002;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_freedom_add_courses,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        app = (App) getApplication();
        courses = CoursesUtils.getInstance().getCourses();
        offlineCourses = app.getOfflineDataStore().load(app.getOfflineKey(), Course.class);
        courseDataAdapter = new CourseDataAdapter(getActivity(), mCallback);

        initViews();
        bindListeners();
        initSearchView();

        schoolName = app.getUserInfo().school;

        bindKeyListener();
    }

    private AddCourseFragmentListener listener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AddCourseFragmentListener){
            listener = (AddCourseFragmentListener) activity;
        }
    }

    private void initViews() {

        searchInput = (EditText) findViewById(R.id.course_search_input);
        courseList = (ListView) findViewById(R.id.course_list_view);
        footerView = getActivity().getLayoutInflater().inflate(R.layout.inflate_add_new_course_layout, courseList, false);
        footerText = (ShadowTextView) footerView.findViewById(R.id.add_new_course_name);

        searchInput.clearFocus();

        weekLabel = (TextView) findViewById(R.id.add_course_week_tips);
    }


    private void bindKeyListener() {
        searchInput.setOnKeyListener(new FreedomAddCoursesFragment$KeyListener(this));
    }
    private void bindListeners()  {
        searchInput.addTextChangedListener(new FreedomAddCoursesFragment$MyTextWatcher(this));
        searchInput.setOnClickListener(new FreedomAddCoursesFragment$MyOnClickListener(this));
        courseList.setOnItemClickListener(new FreedomAddCoursesFragment$MyOnItemClickListener(this));
        footerView.findViewById(R.id.add_new_course_button).setOnClickListener(new FreedomAddCoursesFragment$MyOnClickListener(this));
    }

    private void initSearchView() {
        courseList.addFooterView(footerView);
        showSearchResults(new ArrayList<Course>());
        weekDay = getActivity().getIntent().getIntExtra("", -1);
        // Shift to a Monday-first weekday (1..7) when the week starts on Sunday
        if(WeekUtil.getInstance().isSundayFirst()) {
            if(weekDay == 1) {
                weekDay = 7;
            } else {
                weekDay = weekDay - 1;
            }
        }
        timeSlot = getActivity().getIntent().getIntExtra("time_slot", -1);
        if (weekDay != -1 && timeSlot != -1) {
            slotSelected = true;
            String[] weekDays = getResources().getStringArray(R.array.weekdays);
            weekLabel.setVisibility(View.VISIBLE);
            weekLabel.setText(weekDays[weekDay - 1] + "" +  timeSlot + "");
            if (weekDay == 7) {
                searchCourses("", 0, timeSlot);
            } else {
                searchCourses("", weekDay, timeSlot);
            }
        } else {
            weekLabel.setVisibility(View.GONE);
            searchCourses("");
        }
        footerText.setDrawableLeft(null);
    }



    void searchCourses(String keyword) {
        searchCourses(keyword, -1, -1);
    }

    String searchKeyword;
    final void searchCourses(String keyword, final int week, final int timeSlot) {
        searchKeyword = keyword;
        String loadingHint = keyword.length() == 0 ? "正在搜索同院系同学在上的课":"正在搜索课程：" + keyword;
        loadingAdapter = new LoadingAdapter(loadingHint);
        tipsAdapter = new OfflineCourseTipsWrapperAdapter(this.loadingAdapter, offlineCourses);
        tipsAdapter.setOnClickListener(new FreedomAddCoursesFragment$MyOnClickListener(this));
        courseList.setAdapter(tipsAdapter);

        DataCallback searchCallback = new FreedomAddCoursesFragment$SearchCallback(this, keyword);

        new CommonDataAdapter(getActivity(), searchCallback).execute(RestService.getInstance().searchCourses(keyword, week, timeSlot));
    }

    void showSearchResults(List<Course> results) {
        UIUtil.dismissProgress(getActivity());

        searchAdapter = new SearchAdapter(courses, results);
        tipsAdapter = new OfflineCourseTipsWrapperAdapter(searchAdapter);
        if ("".equals(searchKeyword)) {
            SemesterV3 semsterV3 = SemesterUtil.getInstance().getCurrentSemester();
            tipsAdapter.setTitle("看看同院系同学在上的课" + " (" + semsterV3.name + ")");
        }
        searchAdapter.setClickListener(new FreedomAddCoursesFragment$MyOnClickListener(this));
        tipsAdapter.setOnClickListener(new FreedomAddCoursesFragment$MyOnClickListener(this));

        if (offlineCourses != null && offlineCourses.size() > 0) {
            tipsAdapter.setOfflineData(offlineCourses);
        }

        courseList.setAdapter(tipsAdapter);
    }


    final void showHint(String msg, Course mCourse) {
        try {
            Hint.show(getActivity(), msg);
            UIUtil.dismissProgress(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void addCourse(Course course) {
        if (courses.contains(course)){
            showHint(course.name + "》已在你的课表中。", course);
        } else {
            UIUtil.showProgress(getActivity());
            new CourseDataAdapter(getActivity(), new FreedomAddCoursesFragment$AddCourseCallback(this)).getCourse(course.id);
        }
    }

    DataCallback mCallback = new FreedomAddCoursesFragment$ActionCallback(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean isOK = resultCode == getActivity().RESULT_OK;
        if (isOK) {
            try {
                switch (requestCode) {
                    case addRequestCode:
                        getActivity().setResult(getActivity().RESULT_OK);
                        getActivity().finish();
                        getActivity().overridePendingTransition(0,0);
                        break;
                    case 3024:
                        boolean result = intent.getBooleanExtra("SAVED", false);
                        if (result) {
                            notifyCourseChanged();
                            courses = CoursesUtils.getInstance().getCourses();
                            if (searchAdapter != null) {
                                searchAdapter.setAddedCourses(courses);
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                        boolean offlineResult = intent.getBooleanExtra("OFFLINE", false);
                        if (offlineResult) {
                            searchInput.setText("");
                            offlineCourses = app.getOfflineDataStore().load(app.getOfflineKey(), Course.class);
                            tipsAdapter.setOfflineData(offlineCourses);
                            tipsAdapter.notifyDataSetChanged();
                            courseList.setSelection(0);
                        }
                        boolean mainResult = intent.getBooleanExtra("TO_MAIN", false);
                        if (mainResult) {
                            getActivity().finish();
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("AddCourseActivity", "Main " + "onActivityResult Exception:" + e.getMessage());
            }
        }
    }

    void onAddCourseResult(CourseResult courseResult) {
        UIUtil.dismissProgress(getActivity());
        if(courseResult != null) {
            if (courseResult.success) {
                notifyCourseChanged();
                courses.add(courseResult.course);
                if (searchAdapter != null) {
                    searchAdapter.setAddedCourses(courses);
                    searchAdapter.notifyDataSetChanged();
                }
                app.getOfflineDataStore().remove(app.getOfflineKey(), pendingOfflineCourse.id);
                offlineCourses.remove(pendingOfflineCourse);
                tipsAdapter.setOfflineData(offlineCourses);
                tipsAdapter.notifyDataSetChanged();
            } else {
                Toast msg = Toast.makeText(getActivity(), courseResult.notice, Toast.LENGTH_SHORT);
                msg.setGravity(Gravity.CENTER, 0, -100);
                msg.show();
            }
        } else {
            Hint.showResLong(getActivity(), R.string.network_error);
        }
    }

    final void notifyCourseChanged() {
        if (listener != null){
            listener.onDataChanged();
        }
        if(RegisterStatusUtils.getInstance().getRegisterStatus() == 1) {
            getActivity().setResult(getActivity().RESULT_OK);
        }
    }
}
