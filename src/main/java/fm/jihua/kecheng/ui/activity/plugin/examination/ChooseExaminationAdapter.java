/*
 * Lists examinations with their name, start date and time, and days remaining. Exams that
 * ExamsUtil already holds get a check mark and are disabled through isEnabled. Rows are recycled
 * through a ViewHolder kept in each view's tag.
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
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;

import java.util.List;

public class ChooseExaminationAdapter extends BaseAdapter {

    List<Examination> exams;

    public ChooseExaminationAdapter(List<Examination> exams) {
        this.exams = exams;
    }

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int i) {
        return exams.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(2130903284, viewGroup, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.item_icon);
            holder.nameView = (TextView) view.findViewById(R.id.item_title);
            holder.doneMark = view.findViewById(R.id.mark_check);
            holder.timeView = (TextView)view.findViewById(R.id.timeView);
            // The time line is made visible once, at inflation; every row of this adapter shows
            // it, so recycled rows need no change.
            holder.timeView.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            Examination exam = exams.get(i);
            holder.nameView.setText(exam.name);
            // HH is the 24-hour clock field.
            String timePre = KechengTimeHelper.format("yyyy年MM月dd日 E HH:mm",exam.getStartTimeLong());
            // The value from dayIntervalFromNow is appended after the date; for example, 3 adds
            // 剩3天 after the formatted date and time.
            String intervalDay = String.valueOf(exam.dayIntervalFromNow());
            holder.timeView.setText(timePre + " 剩"+intervalDay+"天");
            if (ExamsUtil.getInstance().hasExam(exam
                    .id)) {
                holder.icon.setVisibility(View.GONE);
                holder.doneMark.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.doneMark.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // A row that fails to bind is logged and returned showing whatever its holder last
            // displayed.
            e.printStackTrace();
            Log.e("KECHENGBIAO", e.getMessage(), e);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Mirrors the check mark in getView: exams that ExamsUtil already holds cannot be chosen
        // again.
        return !ExamsUtil.getInstance().hasExam(exams.get(position).id);
    }

    static class ViewHolder {
        TextView nameView;
        TextView timeView;
        ImageView icon;
        View doneMark;

    }
}
