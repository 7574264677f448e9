package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.School;

import java.util.List;

/**
 * One row per school name (the sign-up year list reuses it with years as names). A tap reports the
 * row's position.
 */
public class ChooseSchoolAdapter extends BaseRecyclerViewAdapter<School> {
    private OnItemClickListener onItemClickListener;

    public ChooseSchoolAdapter(Context context, int layoutId, List<School> data) {
        super(context, layoutId, data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void bindItem(final ViewHolder holder, School item, final int position) {
        holder.setText2(R.id.name, item.name);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getRootView(), position);
                }
            }
        });
    }
}
