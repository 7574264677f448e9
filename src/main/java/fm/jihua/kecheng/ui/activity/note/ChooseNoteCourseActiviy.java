/*
 * Shows the user's courses as a list of names and hands the tapped course back to the activity
 * that opened this screen. onCreate builds the layout through SwipeBackHelper, sets up the empty
 * view and the list click listener, and then calls initActionBar. initActionBar loads the courses
 * from CoursesUtils and either shows the empty hint or fills an InputOrListAdapter with the course
 * names, in the same order as the courses list. The click listener depends on that shared order:
 * it uses the row position as an index into courses and returns the Course under
 * "BUNDLE_KEY_COURSE" with RESULT_OK.
 */
package fm.jihua.kecheng.ui.activity.note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.export.InputOrListAdapter;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.NoFriendsView;

import java.util.List;

public class ChooseNoteCourseActiviy extends BaseActivity {
    private ListView listView;
    private NoFriendsView emptyView;
    InputOrListAdapter adapter;
    /**
     * Set by initActionBar. The click listener reads it by row position, so it must stay in the
     * same order as the adapter's names.
     */
    List<Course> courses;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Course course = null;
            // A position past the end of courses still finishes the screen with RESULT_OK, but the
            // course extra is null.
            if (position < courses.size())
                course = courses.get(position);
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_KEY_COURSE", course);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_chose_note_course);
        emptyView = ((NoFriendsView) findViewById(R.id.empty));
        emptyView.setEmptyHintText("童鞋你一节课也没有吗...");

        listView = ((ListView) findViewById(R.id.list));
        listView.setOnItemClickListener(itemClickListener);
        // Must run after listView and emptyView are looked up, because it switches their
        // visibility.
        initActionBar();
    }

    private void initActionBar() {
        // Loads course data and picks between the empty view and the list; it does not configure
        // an action bar.
        courses = CoursesUtils.getInstance().getCourses();
        if (courses.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Built index for index from courses, so row i names courses.get(i). The click
            // listener relies on this.
            String[] courseStr = new String[courses.size()];
            for (int i = 0; i < courses.size(); i++) {
                courseStr[i] = courses.get(i).name;
            }
            adapter = new InputOrListAdapter(this, courseStr);
            listView.setAdapter(adapter);
        }
    }
}
