package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.courses.Course;

import java.util.List;

/**
 * Binds each course to a row and also handles row clicks. The checkbox click and the row click
 * toggle the same checkedStates entry.
 */
class RecommendExamListViewDialog$ExaminationListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final RecommendExamListViewDialog dialog;
    List<Course> courses;

    public RecommendExamListViewDialog$ExaminationListAdapter(RecommendExamListViewDialog dialog, List<Course> courses) {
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
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final RecommendExamListViewDialog$ViewHolder holder;
        final Course course = (Course) getItem(position);
        if (view == null) {
            holder = new RecommendExamListViewDialog$ViewHolder(dialog);
            view = View.inflate(dialog.getContext(), 2130903483, null);
            holder.nameView = (TextView) view.findViewById(R.id.coursename_text);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.divider = (ImageView) view.findViewById(R.id.divider);
            view.setTag(holder);
        } else {
            holder = (RecommendExamListViewDialog$ViewHolder) view.getTag();
        }
        holder.nameView.setText(course.name);
        // The listener is rebound on every getView because a recycled row now shows a different
        // position. It is set before setChecked, which does not fire click listeners, so binding
        // never toggles the state.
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
        holder.checkBox.setChecked(dialog.checkedStates.get(position));

        // Recycled rows may have had their divider hidden, so it is shown again on every row
        // except the last.
        if (position == getCount()-1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position equals the courses index only while the list has no header views.
        RecommendExamListViewDialog$ViewHolder holder = (RecommendExamListViewDialog$ViewHolder) view.getTag();
        if (dialog.checkedStates.get(position)) {
            dialog.checkedStates.put(position, false);
        } else {
            dialog.checkedStates.put(position, true);
        }
        // A row click does not reach the checkbox, so the checkbox is updated here.
        holder.checkBox.setChecked(dialog.checkedStates.get(position));
    }
}
