/*
 * Lists one user's courses with check boxes and sends the ticked ones to addCourses. The courses
 * come either from a CoursesResult in the intent or, when none is given, from a request chosen by
 * which of the user, gezi and semester IDs are present; CourseDataCallback receives the reply.
 * setupList rebuilds the adapter with checkedStates, a Boolean list kept index for index with
 * courses and all true at first. The select-all and select-none buttons and item clicks change
 * that list. The copy menu item sends the selected courses as JSON together with userId.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CourseDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.courses.AddCoursesResult;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CoursesResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.adapter.SearchAdapter;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.BiasHintView;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CopyCoursesActivity extends BaseActivity {

    ListView listView;

    /**
     * userId may be replaced by the id of the user inside a received CoursesResult, and it is the
     * id sent with addCourses.
     */
    String userId;
    String geziId;
    String semesterId;

    CourseDataAdapter courseDataAdapter;

    CoursesResult coursesResult;

    List<Course> courses;
    /**
     * Has the same length and order as courses; entry i tells whether courses.get(i) is selected.
     */
    List<Boolean> checkedStates;
    SearchAdapter searchAdapter;

    private BiasHintView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_copy_courses);
        courseDataAdapter = new CourseDataAdapter(this, new CourseDataCallback(this));

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        geziId = intent.getStringExtra("gezi_id");
        semesterId = intent.getStringExtra("semester_id");
        coursesResult = (CoursesResult) intent.getSerializableExtra("courses_result");
        initActionBar();
        setTitleFromExtra();

        // A passed result with courses skips the request, and its user, when present, overrides
        // the user_id extra.
        if (coursesResult != null && coursesResult.courses != null) {
            if (coursesResult.user != null) {
                userId = coursesResult.user.id;
            }
            courses = Arrays.asList(coursesResult.courses);
            setupList();
        } else {
            // With no user id, the gezi id and the semester id are used. With a user id but no
            // semester, the request passes false. With both, the user's courses for that semester
            // are fetched. Each branch shows progress, which the callback dismisses.
            if(CommonUtils.isEmpty(userId)){
                UIUtil.showProgress(this);
                courseDataAdapter.getCoursesByGeziId(geziId, semesterId);
            }else if(CommonUtils.isEmpty(semesterId)){
                UIUtil.showProgress(this);
                courseDataAdapter.getCoursesByUserId(userId, false);
            }else{
                UIUtil.showProgress(this);
                courseDataAdapter.getCoursesByUserId(userId, semesterId);
            }
        }
    }

    void initActionBar() {
        listView = (ListView) findViewById(R.id.list);
    }

    /**
     * 实现一键全选和一键全不选的点击事件的响应
     */
    public void CopyCourseClick(View view){
        // Before setupList has run there is nothing to change, so clicks are ignored.
        if (checkedStates == null || searchAdapter == null) {
            return;
        }
        switch (view.getId()){
            case R.id.select_all:// 一键全选
                for(int i=0;i<checkedStates.size();i++){
                    checkedStates.set(i,true);
                }
                searchAdapter.setCheckedStates(checkedStates);
                break;
            case R.id.select_none:// 一键全不选
                for(int i=0;i<checkedStates.size();i++){
                    checkedStates.set(i,false);
                }
                searchAdapter.setCheckedStates(checkedStates);
                break;
            default:
                break;
        }
    }

    private void initEmptyView() {
        // The view is built only once, so when a reload calls setupList again, no second empty
        // view is added to the parent.
        if (emptyView == null) {
            emptyView = new BiasHintView(this);
            emptyView.setText(R.string.no_courses_arrange);
            emptyView.setImage(R.drawable.img_search_empty);
            ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(layout);
            emptyView.setVisibility(View.GONE);
            ((ViewGroup) listView.getParent()).addView(emptyView, 0);
            listView.setEmptyView(emptyView);
        }
    }

    void setTitleFromExtra() {
        String title = getIntent().getStringExtra("TITLE");
        if (!CommonUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    /**
     * 显示课程列表，默认全部选中
     */
    final void setupList() {
        // Every reload resets all selections to checked and replaces the adapter.
        checkedStates = buildCheckedList(courses);
        searchAdapter = new SearchAdapter(courses, checkedStates, true, true);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new ToggleCheckItemClickListener(this));
        initEmptyView();
    }

    /**
     * 生成全部初始值为true的List
     */
    List<Boolean> buildCheckedList(List<Course> courses) {
        List<Boolean> booleans = new ArrayList<>();
        // The size follows courses, so three courses give [true, true, true].
        for (int i = 0, n = courses.size(); i < n; i++) {
            booleans.add(true);
        }
        return booleans;
    }

    /**
     * 获取被挑选出来的课程
     */
    List<Course> getSelectedCourses(){
        List<Course> result = new ArrayList<>();
        if (checkedStates == null) {
            return result;
        }
        // Index i of checkedStates selects courses.get(i), so [true, false, true] returns the
        // first and third courses. An empty result, as before setupList, leads to the no-course
        // hint in onOptionsItemSelected.
        for (int i = 0, n = checkedStates.size(); i < n; i++) {
            if(checkedStates.get(i)){
                result.add(courses.get(i));
            }
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_copy_course, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.copy_to_semester:
                List<Course> selectedCourses = getSelectedCourses();
                // An empty selection only produces a hint; the ticked courses of the shown user are
                // copied, and the callback tells the result (message 7).
                if(selectedCourses.size() == 0){
                    Hint.showRes(this, R.string.no_course_chosen);
                }else{
                    UIUtil.showProgress(this);
                    courseDataAdapter.addCourses(new Gson().toJson(selectedCourses), userId);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    static class ToggleCheckItemClickListener implements AdapterView.OnItemClickListener {
        final CopyCoursesActivity activity;

        ToggleCheckItemClickListener(CopyCoursesActivity copyCoursesActivity) {
            this.activity = copyCoursesActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            // The new state is the opposite of what the row's check box shows now, so the drawn
            // state is the reference; the updated list is then handed back to the adapter.
            this.activity.checkedStates.set(i, Boolean.valueOf(!checkBox.isChecked()));
            this.activity.searchAdapter.setCheckedStates(this.activity.checkedStates);
        }
    }

    static class CourseDataCallback implements DataCallback {

        final CopyCoursesActivity activity;

        CourseDataCallback(CopyCoursesActivity copyCoursesActivity) {
            this.activity = copyCoursesActivity;
        }

        @Override
        public void deliver(Message msg) {
            // Progress from either the load or the copy request is dismissed on any message.
            UIUtil.dismissProgress(activity);
            Log.i("KECHENGBIAO", "DataCallback Message:" + msg.what);
            switch (msg.what) {
                // Messages 1 and 11 are handled identically. When courses are present, the
                // result's user is adopted and the list is rebuilt; otherwise the server notice is
                // shown if there is one, or else a generic data-exception hint.
                case 1:
                    CoursesResult result = (CoursesResult) msg.obj;
                    if(result!=null && result.courses != null){
                        if(result.user!=null){
                            activity.userId = result.user.id;
                        }
                        activity.courses = Arrays.asList(result.courses);
                        activity.setupList();
                    }else{
                        if(result!=null && !CommonUtils.isEmpty(result.notice)){
                            Hint.show(activity, result.notice);
                        }else{
                            Hint.showRes(activity, R.string.data_exception);
                        }
                        AppLogger.logWarn("getcourses fail");
                    }
                    break;
                case 7:
                    AddCoursesResult addCoursesResult = (AddCoursesResult) msg.obj;
                    if(addCoursesResult!=null && addCoursesResult.success){
                        int count = addCoursesResult.num_courses_added;
                        // For example, 3 added courses are filled into the formatted count
                        // message, while a success with 0 shows the hint that the courses may
                        // already exist.
                        String msgout = count > 0 ? String.format(activity.getString(R.string.msg_added_courses_x_x), count) : activity.getString(R.string.msg_maybe_courses_exists);
                        Hint.show(activity, msgout);
                    }else{
                        UIUtil.dismissProgress(activity);
                        Hint.showRes(activity, R.string.add_failed);
                    }
                    break;
                case 11:
                    CoursesResult result2 = (CoursesResult) msg.obj;
                    if(result2!=null && result2.courses != null){
                        if(result2.user!=null){
                            activity.userId = result2.user.id;
                        }
                        activity.courses = Arrays.asList(result2.courses);
                        activity.setupList();
                    }else{
                        if(result2!=null && !CommonUtils.isEmpty(result2.notice)){
                            Hint.show(activity, result2.notice);
                        }else{
                            Hint.showRes(activity, R.string.data_exception);
                        }
                        AppLogger.logWarn("getcourses fail");
                    }
                    break;
            }
        }
    }
}
