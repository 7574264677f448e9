/*
 * Lets the user find courses and put them on their timetable. A search box runs keyword searches,
 * narrowed to a weekday and time slot when the launching intent supplies both, and each response
 * replaces the list's adapter. List buttons add, delete or open courses. Requests go out through
 * RestService and CourseDataAdapter and come back through DataCallback classes that read and
 * rewrite the fragment's package-private state: the user's courses, the offline course list, the
 * current adapters and the latest keyword. Changes reach the host through
 * AddCourseFragmentListener and activity results.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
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
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.OfflineData;
import fm.jihua.kecheng.rest.entities.SearchResult;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseResult;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.register.RegisterStatusUtils;
import fm.jihua.kecheng.ui.adapter.LoadingAdapter;
import fm.jihua.kecheng.ui.adapter.OfflineCourseTipsWrapperAdapter;
import fm.jihua.kecheng.ui.adapter.SearchAdapter;
import fm.jihua.kecheng.ui.course.NewCourseActivity;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.ShadowTextView;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FreedomAddCoursesFragment extends BaseFragment {
    EditText searchInput;
    ListView courseList;
    View footerView;
    ShadowTextView footerText;
    TextView weekLabel;

    /**
     * Set here but never read by any shown code.
     */
    boolean searchEnabled = true;
    /**
     * True only while a weekday and time slot from the intent narrow the search. Cleared when the
     * week label is removed by backspace.
     */
    boolean slotSelected = false;
    /**
     * Weekday in Monday-first form, 1..7, or -1 when the intent gave none. Searches send 7 as 0,
     * and new course units store it modulo 7.
     */
    int weekDay;
    /**
     * Time slot from the intent, or -1 when absent.
     */
    int timeSlot;

    /**
     * Set on every text change; no shown code reads it.
     */
    boolean textEdited;

    SearchAdapter searchAdapter;
    LoadingAdapter loadingAdapter;
    OfflineCourseTipsWrapperAdapter tipsAdapter;
    CourseDataAdapter courseDataAdapter;

    List<Course> courses;
    List<OfflineData<Course>> offlineCourses;
    /**
     * Offline entry whose add request is in flight. onAddCourseResult deletes it from the store on
     * success, so it must be set before courseDataAdapter.addCourse is called.
     */
    OfflineData<Course> pendingOfflineCourse;

    String schoolName;

    App app;

    final String logTag = "AddCourseActivity";
    /**
     * Request code tested in onActivityResult. Activities started by this fragment use 3024
     * instead.
     */
    final int addRequestCode = 1002;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_freedom_add_courses,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection runs before initViews, but initViews still looks up every view by id itself.
        ButterKnife.inject(this, view);
        app = (App) getApplication();
        // The user's current courses. SearchAdapter uses them to mark results as added, and clicks
        // test membership to choose add or delete.
        courses = CoursesUtils.getInstance().getCourses();
        offlineCourses = app.getOfflineDataStore().load(app.getOfflineKey(), Course.class);
        // Built with mCallback, so add and delete responses from this adapter arrive in
        // ActionCallback.
        courseDataAdapter = new CourseDataAdapter(getActivity(), mCallback);

        // Order matters: views must exist before listeners are bound, and initSearchView needs
        // courses and offlineCourses loaded above.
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
        // Inflated against the list for layout params but not attached. initSearchView adds it as
        // a footer.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.inflate_add_new_course_layout, courseList, false);
        footerText = (ShadowTextView) footerView.findViewById(R.id.add_new_course_name);

        searchInput.clearFocus();

        weekLabel = (TextView) findViewById(R.id.add_course_week_tips);
    }


    private void bindKeyListener() {
        searchInput.setOnKeyListener(new KeyListener(this));
    }
    private void bindListeners()  {
        // One MyOnClickListener class serves the input, the footer button and the adapters'
        // buttons, and chooses its action by view id.
        searchInput.addTextChangedListener(new MyTextWatcher(this));
        searchInput.setOnClickListener(new MyOnClickListener(this));
        courseList.setOnItemClickListener(new MyOnItemClickListener(this));
        footerView.findViewById(R.id.add_new_course_button).setOnClickListener(new MyOnClickListener(this));
    }

    private void initSearchView() {
        // The footer is added before any adapter is set. The ListView therefore wraps every
        // adapter in a HeaderViewListAdapter, which AddCourseCallback relies on.
        courseList.addFooterView(footerView);
        // Shows an empty result list at once, before the first search below replaces it with a
        // loading adapter.
        showSearchResults(new ArrayList<Course>());
        weekDay = getActivity().getIntent().getIntExtra("", -1);
        // Shift to a Monday-first weekday (1..7) when the week starts on Sunday; -1 (none) stays
        if(WeekUtil.getInstance().isSundayFirst() && weekDay != -1) {
            if(weekDay == 1) {
                weekDay = 7;
            } else {
                weekDay = weekDay - 1;
            }
        }
        timeSlot = getActivity().getIntent().getIntExtra("time_slot", -1);
        // Both values are needed to narrow the search. With only one of them the label is hidden
        // and a plain keyword search runs.
        if (weekDay != -1 && timeSlot != -1) {
            slotSelected = true;
            String[] weekDays = getResources().getStringArray(R.array.weekdays);
            weekLabel.setVisibility(View.VISIBLE);
            // Indexes the weekday names with the Monday-first value. For example, weekDay 3 and
            // timeSlot 5 give the third name followed by 5.
            weekLabel.setText(weekDays[weekDay - 1] + "" +  timeSlot + "");
            // Sunday is 7 in Monday-first form but is sent to the server as 0.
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
    /**
     * Every search first shows a loading adapter, wrapped with the offline tips, then sends the
     * request. SearchCallback later swaps in the results or updates the loading message.
     */
    final void searchCourses(String keyword, final int week, final int timeSlot) {
        // Records the newest keyword so SearchCallback can drop responses to older searches.
        searchKeyword = keyword;
        // An empty keyword means the default listing of courses from the same department, with its
        // own loading text.
        String loadingHint = keyword.length() == 0 ? "正在搜索同院系同学在上的课":"正在搜索课程：" + keyword;
        loadingAdapter = new LoadingAdapter(loadingHint);
        // Offline courses stay visible while the search is loading.
        tipsAdapter = new OfflineCourseTipsWrapperAdapter(this.loadingAdapter, offlineCourses);
        tipsAdapter.setOnClickListener(new MyOnClickListener(this));
        courseList.setAdapter(tipsAdapter);

        DataCallback searchCallback = new SearchCallback(this, keyword);

        // week and timeSlot of -1 ask for an unfiltered search, as used by the one-argument
        // overload.
        new CommonDataAdapter(getActivity(), searchCallback).execute(RestService.getInstance().searchCourses(keyword, week, timeSlot));
    }

    void showSearchResults(List<Course> results) {
        UIUtil.dismissProgress(getActivity());

        // A fresh adapter is built on each response, combining the user's courses, for added
        // marks, with the new results.
        searchAdapter = new SearchAdapter(courses, results);
        tipsAdapter = new OfflineCourseTipsWrapperAdapter(searchAdapter);
        // Only the empty-keyword listing gets a title, built from the current semester's name.
        if ("".equals(searchKeyword)) {
            SemesterV3 semsterV3 = SemesterUtil.getInstance().getCurrentSemester();
            tipsAdapter.setTitle("看看同院系同学在上的课" + " (" + semsterV3.name + ")");
        }
        searchAdapter.setClickListener(new MyOnClickListener(this));
        tipsAdapter.setOnClickListener(new MyOnClickListener(this));

        // Offline rows are attached only when there are any; a null or empty list is left out.
        if (offlineCourses != null && offlineCourses.size() > 0) {
            tipsAdapter.setOfflineData(offlineCourses);
        }

        courseList.setAdapter(tipsAdapter);
    }


    /**
     * Any exception from showing the hint or dismissing the progress dialog is printed and
     * swallowed. The course argument is not used in the body.
     */
    final void showHint(String msg, Course mCourse) {
        try {
            Hint.show(getActivity(), msg);
            UIUtil.dismissProgress(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void addCourse(Course course) {
        // Relies on Course equality to detect a course already on the timetable. Otherwise it
        // fetches the course by id, and the result goes to AddCourseCallback.
        if (courses.contains(course)){
            showHint(course.name + "》已在你的课表中。", course);
        } else {
            UIUtil.showProgress(getActivity());
            new CourseDataAdapter(getActivity(), new AddCourseCallback(this)).getCourse(course.id);
        }
    }

    DataCallback mCallback = new ActionCallback(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than OK is ignored, whatever the request code.
        boolean isOK = resultCode == getActivity().RESULT_OK;
        if (isOK) {
            try {
                switch (requestCode) {
                    case addRequestCode:
                        // Passes OK up to the caller and closes without a transition animation.
                        getActivity().setResult(getActivity().RESULT_OK);
                        getActivity().finish();
                        getActivity().overridePendingTransition(0,0);
                        break;
                    // Shared by NewCourseActivity and CourseActivity launches. Three independent
                    // flags are checked, so one result can refresh courses, reload offline data
                    // and finish the activity all together.
                    case 3024:
                        boolean result = intent.getBooleanExtra("SAVED", false);
                        if (result) {
                            notifyCourseChanged();
                            // Reloads the course list so that added marks in the current results
                            // follow the change.
                            courses = CoursesUtils.getInstance().getCourses();
                            if (searchAdapter != null) {
                                searchAdapter.setAddedCourses(courses);
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                        boolean offlineResult = intent.getBooleanExtra("OFFLINE", false);
                        if (offlineResult) {
                            // Clearing the input fires MyTextWatcher, which starts a fresh search
                            // with an empty keyword.
                            searchInput.setText("");
                            // The offline list is reloaded from the store because the other screen
                            // may have saved a new entry.
                            offlineCourses = app.getOfflineDataStore().load(app.getOfflineKey(), Course.class);
                            tipsAdapter.setOfflineData(offlineCourses);
                            tipsAdapter.notifyDataSetChanged();
                            // Scrolls to the top, where the offline rows are shown.
                            courseList.setSelection(0);
                        }
                        boolean mainResult = intent.getBooleanExtra("TO_MAIN", false);
                        if (mainResult) {
                            getActivity().finish();
                        }
                }
            } catch (Exception e) {
                // Any failure, such as a missing intent, is logged and not rethrown.
                e.printStackTrace();
                Log.e("AddCourseActivity", "Main " + "onActivityResult Exception:" + e.getMessage());
            }
        }
    }

    /**
     * Handles the result of adding an offline course, sent through ActionCallback. On success the
     * course joins the local list and its offline entry is removed, both from the store and from
     * the in-memory list.
     */
    void onAddCourseResult(CourseResult courseResult) {
        UIUtil.dismissProgress(getActivity());
        // A null result is treated as a network failure.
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
                // The server's notice is shown in a toast placed above the screen's centre.
                Toast msg = Toast.makeText(getActivity(), courseResult.notice, Toast.LENGTH_SHORT);
                msg.setGravity(Gravity.CENTER, 0, -100);
                msg.show();
            }
        } else {
            Hint.showResLong(getActivity(), R.string.network_error);
        }
    }

    /**
     * Tells the host its data changed. When the register status is 1, it also marks the activity
     * result OK so the caller sees a change even if the user leaves by other means.
     */
    final void notifyCourseChanged() {
        if (listener != null){
            listener.onDataChanged();
        }
        if(RegisterStatusUtils.getInstance().getRegisterStatus() == 1) {
            getActivity().setResult(getActivity().RESULT_OK);
        }
    }

    /**
     * Receives CourseDataAdapter responses for this fragment. what 3 carries an add result and
     * what 2 a delete result; any other value only dismisses the progress dialog.
     */
    static class ActionCallback implements DataCallback {
        final FreedomAddCoursesFragment fragment;

        ActionCallback(FreedomAddCoursesFragment fragment) {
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
                        // After a successful delete the list is reloaded from CoursesUtils rather
                        // than edited in place.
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

    /**
     * Handles the result of adding a course found by search. On failure it picks a course to pass
     * along with the server notice: the conflicting course or, for a duplicate, the course itself.
     */
    static class AddCourseCallback implements DataCallback {
        final FreedomAddCoursesFragment fragment;

        AddCourseCallback(FreedomAddCoursesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void deliver(Message message) {
            UIUtil.dismissProgress(fragment.getActivity());
            CourseResult addCourseResult = (CourseResult) message.obj;
            if (addCourseResult != null) {
                if (addCourseResult.success) {
                    fragment.courses.add(addCourseResult.course);
                    // The cast holds because a footer was added before any adapter was set, so the
                    // ListView wraps each adapter.
                    HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) fragment.courseList.getAdapter();
                    if (listAdapter.getWrappedAdapter() instanceof OfflineCourseTipsWrapperAdapter) {
                        ((OfflineCourseTipsWrapperAdapter)listAdapter.getWrappedAdapter()).notifyDataSetChanged();
                    }
                    fragment.showHint("" + addCourseResult.course.name + "", addCourseResult.course);
                    fragment.notifyCourseChanged();
                } else {
                    Course tempCourse = addCourseResult.conflict_course;
                    // Only when no conflict course came back and the result code is "duplicate" is
                    // the requested course used.
                    if (tempCourse == null && addCourseResult.add_course_result.equals("duplicate")) {
                        tempCourse = addCourseResult.course;
                    }
                    fragment.showHint(addCourseResult.notice, tempCourse);
                }
            } else {
                // A null result means the request failed, so a long generic hint is shown.
                Hint.showResLong(fragment.getActivity(), R.string.add_course_failed_hint);
            }
        }
    }

    /**
     * Lets backspace remove the weekday and time-slot filter. Press once on an empty input to
     * select the label, and press again to clear it.
     */
    static class KeyListener implements View.OnKeyListener {
        final FreedomAddCoursesFragment fragment;

        KeyListener(FreedomAddCoursesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Backspace on an empty input first selects the week label, then clears it
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0
                    && fragment.searchInput.getText().length() == 0) {
                if (fragment.weekLabel.isSelected()) {
                    fragment.weekLabel.setText(null);
                    fragment.weekLabel.setVisibility(View.GONE);
                    fragment.slotSelected = false;
                    // The input is empty here, so this runs the default search with no slot
                    // filter.
                    fragment.searchCourses(fragment.searchInput.getText().toString().trim());
                } else {
                    fragment.weekLabel.setSelected(true);
                }
            }
            // Returning false leaves the key event to the EditText's own handling.
            return false;
        }
    }

    static class MyOnClickListener implements View.OnClickListener {
        final FreedomAddCoursesFragment fragment;

        MyOnClickListener(FreedomAddCoursesFragment fragment) {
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
                    // Prefills the new course with the typed text. For example, typing "math"
                    // opens the creation screen with that name.
                    course.name = fragment.searchInput.getText().toString().trim();
                    if (fragment.slotSelected) {
                        course.course_units = new ArrayList<CourseUnit>();
                        // A course unit spans a pair of slots: odd slot starts it, even slot ends it
                        String startEnd;
                        // Example: slot 3 gives "3-4" and slot 4 also gives "3-4".
                        if ((fragment.timeSlot & 1) != 0) {
                            startEnd = String.valueOf(fragment.timeSlot) + "-" + String.valueOf(fragment.timeSlot + 1);
                        } else {
                            startEnd = String.valueOf(fragment.timeSlot - 1) + "-" + String.valueOf(fragment.timeSlot);
                        }
                        // weekDay % 7 maps Sunday (7) to 0 and leaves Monday to Saturday as 1..6.
                        CourseUnit unit = new CourseUnit(fragment.weekDay % 7, startEnd, null, null);
                        course.course_units.add(unit);
                    }
                    intent.putExtra("COURSE", course);
                    // Uses 3024 so that onActivityResult handles the SAVED, OFFLINE and TO_MAIN
                    // flags.
                    fragment.startActivityForResult(intent, 3024);
                    break;
                case R.id.course_search_input:
                    break;
                case R.id.course_list_view_item_offline_delete_btn:
                    Object item = v.getTag();
                    // The tag is set by the tips adapter. Rows without an OfflineData tag are
                    // ignored.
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
                        // Remembered so that onAddCourseResult can remove this entry once the add
                        // succeeds.
                        fragment.pendingOfflineCourse = offlineCourse;
                        // The units are read before getSuccinctCourse is called and are passed
                        // separately with the succinct course.
                        List<CourseUnit> units = newCourse.course_units;
                        UIUtil.showProgress(fragment.getActivity());
                        newCourse = newCourse.getSuccinctCourse();
                        fragment.courseDataAdapter.addCourse(newCourse, units);
                    }
                    break;
                default:
                    // Search result buttons carry their Course as the tag. The tap deletes a
                    // course already on the timetable, and otherwise hides the keyboard and adds
                    // it.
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

    /**
     * Opens the detail screen for a tapped result. The footer and other non-Course items return
     * null or a different type and are ignored.
     */
    static class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        final FreedomAddCoursesFragment fragment;

        MyOnItemClickListener(FreedomAddCoursesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position counts across the wrapping adapter, footer included, so the item is taken
            // from the parent's adapter and not from searchAdapter.
            Object item = parent.getAdapter().getItem(position);
            if (null != item && item instanceof Course) {
                Course course = (Course) item;
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_KEY_COURSE", course);
                intent.setClass(fragment.getActivity(), CourseActivity.class);
                fragment.startActivityForResult(intent, 3024);
            }
        }
    }

    /**
     * Runs a new search after every edit, keeping the slot filter while it is active, and mirrors
     * the typed text in the footer's create label.
     */
    static class MyTextWatcher implements TextWatcher {
        final FreedomAddCoursesFragment fragment;

        MyTextWatcher(FreedomAddCoursesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            fragment.textEdited = true;
            if (s.toString().length() == 0) {
                // With no text, the footer shows the generic manual-create label.
                fragment.footerText.setText("手动创建课程");
            }else {
                // Typing clears a pending backspace selection, so a later backspace on empty input
                // must select the label again before it clears it.
                if(fragment.weekLabel.getVisibility() == View.VISIBLE && fragment.weekLabel.isSelected()) {
                    fragment.weekLabel.setSelected(false);
                }
                fragment.footerText.setText("" + s.toString());
            }
            // Only logs; the footer stays in place.
            if (fragment.courseList.getFooterViewsCount() == 1){
                Log.i(fragment.logTag, "remove footer view");
            }
            if (fragment.slotSelected) {
                // Sunday is sent as 0, matching initSearchView.
                if (fragment.weekDay == 7) {
                    fragment.searchCourses(s.toString(), 0, fragment.timeSlot);
                } else {
                    fragment.searchCourses(s.toString(),fragment.weekDay,fragment.timeSlot);
                }
            }else{
                fragment.searchCourses(s.toString());
            }
        }
    }

    /**
     * Delivers the response for one keyword. Responses that arrive after a newer search has
     * started are discarded, so the list always reflects the latest input.
     */
    static class SearchCallback implements DataCallback {
        final FreedomAddCoursesFragment fragment;

        final String keyword;

        SearchCallback(FreedomAddCoursesFragment fragment, String keyword) {
            this.fragment = fragment;
            this.keyword = keyword;
        }

        @Override
        public void deliver(Message message) {
            // Example: typing "ma" then "mat" sends two requests. If the "ma" response arrives
            // after "mat" was recorded, it is ignored.
            if (keyword.equals(fragment.searchKeyword)) {
                SearchResult result = (SearchResult) message.obj;
                if (result != null) {
                    Course[] courseList = result.courses;
                    // With no results the loading adapter stays. It stops spinning and shows a
                    // message that depends on whether the input is empty.
                    if (courseList == null || courseList.length == 0) {
                        if (fragment.searchInput.getText() == null || "".equals(fragment.searchInput.getText().toString())) {
                            fragment.loadingAdapter.setMessage("没有热门课？快来抢先创建课程！");
                        } else {
                            fragment.loadingAdapter.setMessage("没有找到这门课哦，试试手动创建");
                        }
                        fragment.loadingAdapter.stopLoading();
                    } else {
                        fragment.showSearchResults(Arrays.asList(result.courses));
                    }
                } else {
                    // A null result clears the message and stops the spinner without showing an
                    // error.
                    fragment.loadingAdapter.setMessage("");
                    fragment.loadingAdapter.stopLoading();
                }
            }
        }
    }
}
