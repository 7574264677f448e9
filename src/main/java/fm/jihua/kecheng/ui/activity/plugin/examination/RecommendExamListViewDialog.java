/*
 * Shows a dialog listing the user's courses that have no exam recorded yet, each with a checkbox,
 * and passes the ids of the checked courses to a listener. show() builds the view, which inflates
 * its layout in its constructor. It then calls populate(), which fills courses from
 * getCoursesWithoutExams and starts every row checked; the AlertDialog is built only when that
 * succeeds. Checkbox state lives in checkedStates, keyed by list position and shared by the
 * select-all controls, the adapter's row and item handlers and the positive button. Showing the
 * dialog also marks two first-show keys visited and logs an event.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.data.utils.ExamsUtil;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecommendExamListViewDialog extends RelativeLayout {

    ListView listView;
    /**
     * Guards against inflating twice: the constructor calls onFinishInflate itself, and the
     * framework can call it again.
     */
    boolean inflated;
    CheckBox selectAllCheckBox;
    ExaminationListAdapter adapter;
    /**
     * Keyed by position in courses, not by course id; populate adds an entry for every index, so
     * the unboxing get calls below never see null for a shown row.
     */
    HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    List<Course> courses = new ArrayList<Course>();
    public AlertDialog dialog;

    public RecommendExamListViewDialog(Context context) {
        super(context);
        // Creating the view in code does not trigger onFinishInflate, so it is called here to make
        // listView and the checkbox exist before populate runs.
        onFinishInflate();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), 2130903484, this);
            initViews();
        }
        super.onFinishInflate();
    }

    void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectall_checkbox);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Overwrites every row's state and redraws, so the rows follow the box; unchecking
                // a single row does not update the box back.
                for (int i=0; i<courses.size(); i++) {
                    checkedStates.put(i, isChecked);
                }
                adapter.notifyDataSetChanged();
            }
        });
        RelativeLayout selectAllWrapper = (RelativeLayout) findViewById(R.id.selectall_wrapper);
        selectAllWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the box already fires onCheckedChanged, which rewrites all states, so
                // this loop writes the same values a second time.
                selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
                for (int i=0; i<courses.size(); i++) {
                    checkedStates.put(i, selectAllCheckBox.isChecked());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public static void show(BaseActivity activity, final RecommendExamsListener listener) {
        final RecommendExamListViewDialog dialog = new RecommendExamListViewDialog(activity);
        // When every course already has an exam, populate returns false, nothing is shown and the
        // listener is never called.
        if (dialog.populate()) {
            // populate already set every state to true; because the box starts unchecked, this
            // change fires its listener, which writes true again and refreshes the adapter that
            // populate created.
            dialog.selectAllCheckBox.setChecked(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialog).setCancelable(true);
            builder.setPositiveButton(2131231700, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int whichButton) {
                    ArrayList<String> ids = new ArrayList<String>();
                    for (int i=0; i<dialog.courses.size(); i++) {
                        // Ids come out in the order of courses, which follows the original
                        // course order.
                        if (dialog.checkedStates.get(i)) {
                            ids.add(dialog.courses.get(i).id);
                        }
                    }
                    // The list is empty if the user unchecked every row.
                    listener.onExamsSelected(ids);
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton(2131231130, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int whichButton) {
                    dialogInterface.dismiss();
                }
            });
            // The buttons exist only after show(), so the colour and outside-touch calls must
            // follow it.
            AlertDialog dialog_ = builder.show();
            dialog.dialog = dialog_;
            dialog_.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(2131624043));
            dialog_.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(2131624043));
            dialog_.setCanceledOnTouchOutside(false);

            // These keys are marked only on the path where the dialog actually appeared.
            FirstStatusManager.getInstance().markVisited(FirstStatusManager.getSemesterKey("first_show_recommend_exam_"));
            FirstStatusManager.getInstance().markVisited(FirstStatusManager.getSemesterKey("first_show_exam_tutorial_"));

            StatService.onEvent(activity, "show_exam_quick_add_dialog", String.valueOf(SemesterUtil.getInstance().getCurrentSemesterId()));
        }
    }

    public boolean populate() {
        boolean success = false;
        // Index values from getCoursesWithoutExams point into its own getCourses result, so both
        // calls must return courses in the same order.
        List<Course> courses = CoursesUtils.getInstance().getCourses();
        Map<String, Integer> coursesWithoutExams = getCoursesWithoutExams();
        // The LinkedHashMap keeps course order; with courses A, B, C and an exam only for B, the
        // map is {A:0, C:2}, this.courses becomes [A, C] and checkedStates becomes {0:true,
        // 1:true}.
        for (Map.Entry<String, Integer> entry: coursesWithoutExams.entrySet()) {
            this.courses.add(courses.get(entry.getValue()));
        }

        if (this.courses.size() != 0) {
            adapter = new ExaminationListAdapter(this, this.courses);
            for (int i=0; i<this.courses.size(); i++) {
                checkedStates.put(i, true);
            }
            // Without a listview in the layout, success stays false even though courses and states
            // were filled.
            if (listView != null) {
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);
                success = true;
            }
        }
        return success;
    }

    // Maps the id of every course that has no exam yet to its index in the course list.
    static Map<String, Integer> getCoursesWithoutExams() {
        List<Course> courses = CoursesUtils.getInstance().getCourses();
        Map<String, Integer> coursesMap = new LinkedHashMap<String, Integer>();
        for (int i=0; i<courses.size(); i++) {
            // A repeated course id keeps its first place in the map but takes the later index.
            coursesMap.put(courses.get(i).id, i);
        }
        List<Examination> exams = ExamsUtil.getInstance().getAll();
        for (int i=0; i<exams.size(); i++) {
            // Exams whose course id is not in the map are ignored.
            if (coursesMap.get(exams.get(i).course_id) != null) {
                coursesMap.remove(exams.get(i).course_id);
            }
        }
        return coursesMap;
    }

    static class ExaminationListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        final RecommendExamListViewDialog dialog;
        List<Course> courses;

        public ExaminationListAdapter(RecommendExamListViewDialog dialog, List<Course> courses) {
            this.dialog = dialog;
            this.courses = courses;
        }

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            final Course course = (Course) getItem(position);
            // Recycled row views keep their ViewHolder in the tag, so child lookups happen only
            // once per view.
            if (view == null) {
                holder = new ViewHolder(dialog);
                view = View.inflate(dialog.getContext(), 2130903483, null);
                holder.nameView = (TextView) view.findViewById(R.id.coursename_text);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                holder.divider = (ImageView) view.findViewById(R.id.divider);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.nameView.setText(course.name);
            // The listener is set again on each bind so it captures this position; a recycled row
            // would otherwise toggle its old position. The click has already flipped the box on
            // screen, and this flips the stored state to match.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog.checkedStates.get(position)) {
                        dialog.checkedStates.put(position, false);
                    } else {
                        dialog.checkedStates.put(position, true);
                    }
                }
            });
            // setChecked does not fire the OnClickListener, so binding a row never changes
            // checkedStates.
            holder.checkBox.setChecked(dialog.checkedStates.get(position));

            // The last row hides its divider so no line sits under the list.
            if (position == getCount()-1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Handles taps on the row outside the checkbox: it flips the stored state, then pushes
            // it to the box so both agree.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (dialog.checkedStates.get(position)) {
                dialog.checkedStates.put(position, false);
            } else {
                dialog.checkedStates.put(position, true);
            }
            holder.checkBox.setChecked(dialog.checkedStates.get(position));
        }
    }

    /**
     * Called only from the positive button, with ids in course order.
     */
    public interface RecommendExamsListener {
        void onExamsSelected(List<String> ids);
    }

    static class ViewHolder {
        TextView nameView;
        CheckBox checkBox;
        ImageView divider;
        final RecommendExamListViewDialog dialog;

        ViewHolder(RecommendExamListViewDialog dialog) {
            this.dialog = dialog;
        }
    }
}
