/*
 * Supplies the row labels of the timetable's left bar, one item per grid row: the row number and,
 * when a matching section exists, its first string as the time text. The item count comes from
 * WeekViewParams.getRowCount, not from sections. Each item is sized to the time bar width and slot
 * height of the same WeekViewParams, so the labels line up with the grid rows.
 */
package fm.jihua.kecheng.ui.table.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.skin.Skin;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.ViewHolder;
import fm.jihua.kecheng.ui.table.WeekViewParams;
import fm.jihua.kecheng.utils.ColorUtil;

import java.util.List;

public class LeftRecyclerViewAdapter extends RecyclerView.Adapter {

    private WeekViewParams weekViewParams;
    private OnItemClickListener onItemClickListener;
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemLayoutRes;
    protected List<List<String>> sections;
    private Skin skin;

    public LeftRecyclerViewAdapter(Context context, int itemLayoutRes, List<List<String>> sections, WeekViewParams weekViewParams, Skin skin) {
        this.weekViewParams = weekViewParams;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemLayoutRes = itemLayoutRes;
        this.sections = sections;
        this.skin = skin;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return ViewHolder.create(context, parent, itemLayoutRes);
    }

    public void bindItemHolder(ViewHolder holder, int position) {
        // Rows beyond the sections list get a blank time instead of an out-of-range lookup; only
        // the first string of a section is shown.
        List<String> data = position < sections.size() ? sections.get(position) : null;

        // Labels are one-based: position 0 shows 1.
        holder.setText2(R.id.section_name, (position + 1) + "");
        if (data != null) {
            holder.setText2(R.id.section_time, data.get(0));
        } else {
            holder.setText2(R.id.section_time, "");
        }
        // Rebuilt on every bind, so a slot height changed on the shared WeekViewParams applies at
        // the next rebind.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(weekViewParams.getTimeSlotBarWidth(), weekViewParams.getSlotHeight());
        holder.findView(R.id.content).setLayoutParams(layoutParams);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reports position 0 for every row, so the listener cannot tell which row was
                    // tapped.
                    onItemClickListener.onItemClick(v, 0);
                }
            }
        });

        // Colors are set only when the skin has a font color; otherwise the layout's own colors
        // stay.
        if(skin != null && !TextUtils.isEmpty(skin.font_color)) {
            // 左侧栏
            ((TextView)holder.findView(R.id.section_name)).setTextColor(ColorUtil.parseColor(skin.font_color));
            ((TextView)holder.findView(R.id.section_time)).setTextColor(ColorUtil.parseColor(skin.font_color));
        }
    }

    @Override
    public int getItemCount() {
        return weekViewParams.getRowCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
