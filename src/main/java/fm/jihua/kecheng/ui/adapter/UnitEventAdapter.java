/*
 * Lists UserEvent items with their name and end time. Events the user already has are marked as
 * added, and taps on the others reach an OnItemClickListener with the row position.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.utils.TimeHelper;
import fm.jihua.kecheng.utils.UserEventUtil;

import java.util.List;

public class UnitEventAdapter extends BaseRecyclerViewAdapter<UserEvent>{

    private OnItemClickListener itemClickListener;
    public UnitEventAdapter(Context context, int layoutId, List<UserEvent> data) {
        super(context, layoutId, data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }
    @Override
    public void bindItem(final ViewHolder holder, UserEvent item, final int position) {
        holder.setText2(R.id.title, item.name);
        // end_at is in seconds and is multiplied by 1000 for the millisecond-based formatter; the
        // pattern shows year, month, day, weekday and hour:minute.
        holder.setText2(R.id.time_tx, TimeHelper.formatTime("yyyy年MM月dd日 EE HH:mm", item.end_at*1000));
        // A name match in UserEventUtil marks the row as added and removes its click handler, so
        // only events not yet added can be tapped. Both branches set the handler because rows are
        // recycled.
        if (UserEventUtil.getInstance().hasEventNamed(item.name)) {
            holder.setVisible(R.id.add_icon, false);
            holder.setVisible(R.id.added, true);
            holder.getRootView().setOnClickListener(null);
        } else {
            holder.setVisible(R.id.add_icon, true);
            holder.setVisible(R.id.added,false);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getRootView(), position);
                    }
                }
            });
        }
    }
}
