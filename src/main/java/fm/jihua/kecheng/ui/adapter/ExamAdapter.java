/*
 * Binds exam events into list rows showing the name, start time, location and a countdown badge.
 * The badge's visibility and colour depend on the number of days between the exam start and now. A
 * missing time or location shows placeholder text instead. Dividers differ for the last row, for
 * expired events and for all other rows. A row click is passed with its position to a listener
 * that must be set before binding.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.utils.TimeHelper;

import java.util.List;

public class ExamAdapter extends BaseRecyclerViewAdapter<UserEvent> {
    private OnItemClickListener itemClickListener;

    public ExamAdapter(Context context, int layoutId, List<UserEvent> events) {
        super(context, layoutId, events);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public void bindItem(ViewHolder holder, final UserEvent event, final int i) {
        holder.setText2(R.id.name, event.name);
        // An end_at of 0 marks a missing time, although the date shown otherwise comes from the
        // start time.
        if (event.end_at == 0) {
            holder.setText2(R.id.date, "时间未填写  (╯°□°）╯︵ ┻━┻");
        } else {
            holder.setText2(R.id.date, TimeHelper.format("yyyy年MM月dd日 EE HH:mm", event.getStartTimeLong()));
        }
        if (TextUtils.isEmpty(event.location)) {
            holder.setText2(R.id.address, "地址未填写  (╯°□°）╯︵ ┻━┻");
        } else {
            holder.setText2(R.id.address, event.location);
        }
        // Day count from TimeHelper between the start and the current time; the branches below
        // treat it as days remaining.
        int l = TimeHelper.daysBetween(event.getStartTimeLong(), System.currentTimeMillis());
        // A negative count or an expired event hides the badge entirely.
        if (l < 0 || event.isExpired()) {
            holder.findView(R.id.day_parent).setVisibility(View.GONE);
        } else if (l == 0) {
            holder.findView(R.id.day_parent).setVisibility(View.VISIBLE);
            holder.setVisible(R.id.remind1, false);
            holder.setVisible(R.id.remind2, false);
            holder.setText2(R.id.days, "今天\n考试");
            holder.setBackgroundColor2(R.id.day_parent, context.getResources().getColor(R.color.examination_remain_bg_red));
        } else if (l < 4) {
            holder.findView(R.id.day_parent).setVisibility(View.VISIBLE);
            holder.setVisible(R.id.remind1, true);
            holder.setVisible(R.id.remind2, true);
            holder.setText2(R.id.days, "" + l);
            holder.setBackgroundColor2(R.id.day_parent, context.getResources().getColor(R.color.examination_remain_bg_red));
        } else if (l < 11) {
            holder.findView(R.id.day_parent).setVisibility(View.VISIBLE);
            holder.setVisible(R.id.remind1, true);
            holder.setVisible(R.id.remind2, true);
            holder.setText2(R.id.days, "" + l);
            holder.setBackgroundColor2(R.id.day_parent, context.getResources().getColor(R.color.examination_remain_bg_yellow));
        } else {
            holder.findView(R.id.day_parent).setVisibility(View.VISIBLE);
            holder.setVisible(R.id.remind1, true);
            holder.setVisible(R.id.remind2, true);
            holder.setText2(R.id.days, "" + l);
            holder.setBackgroundColor2(R.id.day_parent, context.getResources().getColor(R.color.main_purple));
        }

        // The last row shows no divider, expired rows use the thin line, and all other rows use
        // the black block.
        if (i == data.size() - 1) {
            holder.setVisible(R.id.divider_black, false);
            holder.setVisible(R.id.divider_line, false);
        } else if (event.isExpired()) {
            holder.setVisible(R.id.divider_black, false);
            holder.setVisible(R.id.divider_line, true);
        } else {
            holder.setVisible(R.id.divider_black, true);
            holder.setVisible(R.id.divider_line, false);
        }

        // The click handler is attached only if a listener exists at bind time.
        if (itemClickListener != null) {
            holder.setOnClickListener2(R.id.item_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, i);
                }
            });
        }

    }
}
