/*
 * Lists courses as exam candidates. A course whose name already matches a user event is shown as
 * added, with its add icon hidden and its click disabled. Every row except the last shows a
 * divider. Because the handler is attached only during binding, the listener must be set before
 * rows are bound for them to respond.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.utils.UserEventUtil;

import java.util.List;

public class AddExamAdapter extends BaseRecyclerViewAdapter<Course> {

    private OnItemClickListener onItemClickListener;

    public AddExamAdapter(Context context, int layoutId, List<Course> data) {
        super(context, layoutId, data);
    }

    @Override
    public void bindItem(final ViewHolder holder, Course item, final int position) {
        holder.setText2(R.id.title, item.name);
        boolean hasUnitName = UserEventUtil.getInstance().hasEventNamed(item.name);
        // Rows are rebound in place, so every branch sets both icons and the click state
        // explicitly instead of relying on earlier values.
        if (hasUnitName) {
            holder.setVisible(R.id.added, true);
            holder.setVisible(R.id.add_icon, false);
        } else {
            holder.setVisible(R.id.added, false);
            holder.setVisible(R.id.add_icon, true);
        }
        if (position == data.size() - 1) {
            holder.setVisible(R.id.divider, false);
        } else {
            holder.setVisible(R.id.divider, true);
        }
        if (onItemClickListener != null && !hasUnitName) {
            holder.setOnClickListener2(R.id.parent, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound and reported as is.
                    onItemClickListener.onItemClick(v, position);
                }
            });
        } else {
            holder.setOnClickListener2(R.id.parent, null);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
