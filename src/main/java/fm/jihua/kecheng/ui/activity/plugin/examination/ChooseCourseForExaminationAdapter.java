/*
 * Lists courses by name and marks each one that ExamsUtil reports as already having an exam. Such
 * rows show a check mark instead of the icon, and isEnabled turns them off so they cannot be
 * picked again.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.ExamsUtil;
import fm.jihua.kecheng.rest.entities.courses.Course;

import java.util.List;

public class ChooseCourseForExaminationAdapter extends BaseAdapter {

    List<Course> courses;

    public ChooseCourseForExaminationAdapter(List<Course> courses) {
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers must identify a course by its position through
        // getItem.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(2130903284, viewGroup, false);
            // Looks up the three child views once per inflated row and keeps them in the tag, so
            // recycled rows skip findViewById.
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.item_icon);
            holder.title = (TextView) view.findViewById(R.id.item_title);
            holder.doneMark = view.findViewById(R.id.mark_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any exception while binding is logged, and the row is returned as it was freshly
        // inflated or last bound.
        try {
            Course course = courses.get(i);
            holder.title.setText(course.name);
            if (ExamsUtil.getInstance().hasCourse(course.id)) {
                holder.icon.setVisibility(View.GONE);
                holder.doneMark.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.doneMark.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KECHENGBIAO", e.getMessage(), e);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Membership is checked again on every call, so a row is disabled as soon as ExamsUtil
        // reports its course, in step with the check mark getView shows.
        return !ExamsUtil.getInstance().hasCourse(courses.get(position).id);
    }

    static class ViewHolder {
        TextView title;
        ImageView icon;
        View doneMark;
    }
}
