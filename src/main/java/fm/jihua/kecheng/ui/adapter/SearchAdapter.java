package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;

/**
 * Course rows of the earlier add-courses and copy-courses screens.
 * <ul>
 * <li>Search mode (addedCourses, results): one row per result with an action on the right, "+" to
 * add the course or a check mark when it is already in the timetable. The action view carries the
 * course as its tag and goes to the click listener.</li>
 * <li>Check mode (courses, checkedStates, true, showTimes): one row per course with a check box
 * (id check_box) showing checkedStates at the same index; the list's item click toggles it.</li>
 * </ul>
 */
public class SearchAdapter extends BaseAdapter {
    private final List<Course> items;
    private List<Course> addedCourses = new ArrayList<Course>();
    private List<Boolean> checkedStates = new ArrayList<Boolean>();
    private final boolean checkMode;
    private final boolean showTimes;
    private View.OnClickListener clickListener;

    public SearchAdapter(List<Course> addedCourses, List<Course> results) {
        this.items = results != null ? results : new ArrayList<Course>();
        this.checkMode = false;
        this.showTimes = true;
        setAddedCourses(addedCourses);
    }

    public SearchAdapter(List<Course> courses, List<Boolean> checkedStates, boolean checkMode, boolean showTimes) {
        this.items = courses != null ? courses : new ArrayList<Course>();
        this.checkMode = checkMode;
        this.showTimes = showTimes;
        if (checkedStates != null) {
            this.checkedStates = checkedStates;
        }
    }

    /**
     * Keeps the list itself, so courses the screen adds to it later show as added on the next
     * redraw.
     */
    public void setAddedCourses(List<Course> courses) {
        addedCourses = courses != null ? courses : new ArrayList<Course>();
    }

    /**
     * Keeps the list itself (index-aligned with the courses) and redraws the rows.
     */
    public void setCheckedStates(List<Boolean> states) {
        checkedStates = states != null ? states : new ArrayList<Boolean>();
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public boolean isAdded(Course course) {
        for (Course added : addedCourses) {
            if (added == course || (added != null && added.id != null && added.id.equals(course.id))) {
                return true;
            }
        }
        return false;
    }

    public boolean isChecked(int position) {
        return position < checkedStates.size() && Boolean.TRUE.equals(checkedStates.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Course getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        Holder holder;
        if (convertView == null || !(convertView.getTag() instanceof Holder)) {
            holder = new Holder(context);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Course course = getItem(position);
        holder.name.setText(course.name);
        StringBuilder info = new StringBuilder();
        if (course.teacher != null && course.teacher.length() > 0) {
            info.append(course.teacher);
        }
        if (showTimes) {
            String times = getTimes(course);
            if (times.length() > 0) {
                if (info.length() > 0) info.append("  ");
                info.append(times);
            }
        }
        holder.info.setText(info.toString());
        if (checkMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(isChecked(position));
            holder.action.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(isAdded(course) ? "\u2713" : "+");
            holder.action.setTag(course);
            holder.action.setOnClickListener(clickListener);
        }
        return convertView;
    }

    static String getTimes(Course course) {
        if (course.course_units == null || course.course_units.isEmpty()) {
            return course.course_times_string != null ? course.course_times_string : "";
        }
        StringBuilder sb = new StringBuilder();
        for (CourseUnit unit : course.course_units) {
            if (sb.length() > 0) sb.append(", ");
            sb.append("周").append("日一二三四五六".charAt(((unit.day_of_week % 7) + 7) % 7));
            if (unit.time_slots != null) sb.append(' ').append(unit.time_slots);
            if (unit.room != null && unit.room.length() > 0) sb.append(' ').append(unit.room);
        }
        return sb.toString();
    }

    private static class Holder {
        final LinearLayout root;
        final TextView name;
        final TextView info;
        final TextView action;
        final CheckBox checkBox;

        Holder(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            checkBox = new CheckBox(context);
            checkBox.setId(R.id.check_box);
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            root.addView(checkBox);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            name = new TextView(context);
            name.setTextSize(16);
            name.setTextColor(Color.BLACK);
            info = new TextView(context);
            info.setTextSize(13);
            texts.addView(name);
            texts.addView(info);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            action = new TextView(context);
            action.setGravity(Gravity.CENTER);
            action.setTextSize(20);
            action.setFocusable(false);
            int size = (int) (40 * density);
            root.addView(action, new LinearLayout.LayoutParams(size, size));
        }
    }
}
