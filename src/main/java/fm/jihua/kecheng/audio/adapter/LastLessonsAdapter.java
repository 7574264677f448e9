/*
 * Shows each Lesson as one item_last_lesson row with its title, subtitle and publish time
 * formatted by AudioUtils.formatUpdateTime. getItemView inflates a row and its ViewHolder only
 * when no recycled view is passed; otherwise it takes the holder from the row's tag.
 */
package fm.jihua.kecheng.audio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.bean.Lesson;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.cbpath.view.adapter.CBPathBaseAdapter;

import java.util.List;

/**
 * 最新lesson适配器
 */
public class LastLessonsAdapter extends CBPathBaseAdapter<Lesson> {


    public LastLessonsAdapter(List<Lesson> data, Context context) {
        super(data, context);
    }

    /**
     * All three texts are set on every call, so a recycled row shows nothing of the lesson it held
     * before. The false flag differs from the true used by IntroduceChannelsAdapter.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_last_lesson, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Lesson lesson = list.get(position);
        viewHolder.titleText.setText(lesson.title);
        viewHolder.subText.setText(lesson.subtitle);
        viewHolder.dateText.setText(AudioUtils.formatUpdateTime(lesson.published_at, false));
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView subText;
        TextView dateText;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
