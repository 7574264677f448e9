package fm.jihua.kecheng.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.adapter.SearchAdapter;
import fm.jihua.kecheng.ui.helper.Hint;

/**
 * The courses an import or a copy found (extra "course_list", a list of Course), all checked at
 * first; a tap toggles one. With "warning" a note is shown above the list, and with
 * "show_clear_semester_name" a box offers to clear that semester's courses first. Confirming
 * returns RESULT_OK with the checked courses as a JSON array in "course_list" and the box in
 * "CLEAR"; the caller sends them to the server (request 100).
 */
public class CourseListActivity extends BaseActivity {
    public static final String EXTRA_COURSE_LIST = "course_list";
    public static final String EXTRA_CLEAR = "CLEAR";

    final List<Course> courses = new ArrayList<Course>();
    final List<Boolean> checkedStates = new ArrayList<Boolean>();
    SearchAdapter adapter;
    ListView listView;
    CheckBox clearBox;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        setTitle(title != null ? title : getString(R.string.wv_choose_course));
        Object extra = intent.getSerializableExtra(EXTRA_COURSE_LIST);
        if (extra instanceof List) {
            for (Object o : (List<Object>) extra) {
                if (o instanceof Course) {
                    courses.add((Course) o);
                    checkedStates.add(true);
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        String warning = intent.getStringExtra("warning");
        if (warning != null && warning.length() > 0) {
            TextView warningView = new TextView(this);
            warningView.setPadding(padding, padding, padding, padding);
            warningView.setText(warning);
            root.addView(warningView);
        }
        String clearSemester = intent.getStringExtra("show_clear_semester_name");
        if (clearSemester != null) {
            clearBox = new CheckBox(this);
            clearBox.setText(getString(R.string.wv_clear_semester_courses, clearSemester));
            root.addView(clearBox);
        }
        listView = new ListView(this);
        adapter = new SearchAdapter(courses, checkedStates, true, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setId(R.id.btn_ok);
        confirm.setText(R.string.wv_confirm_add_courses);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    final void toggle(int position) {
        checkedStates.set(position, !checkedStates.get(position));
        adapter.setCheckedStates(checkedStates);
    }

    List<Course> getSelectedCourses() {
        List<Course> result = new ArrayList<Course>();
        for (int i = 0; i < courses.size(); i++) {
            if (checkedStates.get(i)) {
                result.add(courses.get(i));
            }
        }
        return result;
    }

    final void confirm() {
        List<Course> selected = getSelectedCourses();
        if (selected.isEmpty()) {
            Hint.showRes(this, R.string.wv_no_course_chosen);
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_COURSE_LIST, new Gson().toJson(selected));
        data.putExtra(EXTRA_CLEAR, clearBox != null && clearBox.isChecked());
        setResult(RESULT_OK, data);
        finish();
    }
}
