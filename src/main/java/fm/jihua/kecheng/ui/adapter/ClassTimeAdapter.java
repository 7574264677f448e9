/*
 * Lists class periods. Each item holds start and end time strings, and the row title numbers the
 * period from position + 1. An item with fewer than two times shows a prompt to set them. Row
 * clicks report the position.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;

import fm.jihua.kecheng.R;

import java.util.List;

public class ClassTimeAdapter extends BaseRecyclerViewAdapter<List<String>> {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ClassTimeAdapter(Context context, int layoutId, List<List<String>> data) {
        super(context, layoutId, data);
    }

    @Override
    public void bindItem(final ViewHolder holder, List<String> item, final int position) {
        holder.setText2(R.id.title, "第" + (position + 1) + "节");
        // For example, ["08:00","08:45"] shows "08:00 ~ 08:45". An empty or one-element list shows
        // the prompt, and entries beyond the second are ignored.
        if (item.size() < 2) {
            holder.setText2(R.id.time, "设置上下课时间");
        } else {
            holder.setText2(R.id.time, item.get(0) + " ~ " + item.get(1));
        }

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(holder.getRootView(),position);
                }
            }
        });
    }

}
