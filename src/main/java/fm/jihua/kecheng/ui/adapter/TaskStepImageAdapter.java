/*
 * Shows one image per URL string in a RecyclerView row and reports row taps, with the bound
 * position, to an OnItemClickListener set through setOnItemClickListener. BaseRecyclerViewAdapter
 * provides row inflation and view lookup and calls bindItem for each row.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.util.List;

public class TaskStepImageAdapter extends BaseRecyclerViewAdapter<String> {

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public TaskStepImageAdapter(Context context, int layoutId, List<String> data) {
        super(context, layoutId, data);
    }

    @Override
    public void bindItem(final ViewHolder holder, String imageURL, final int position) {
        PicassoUtil.loadPlaceholderImage(context, imageURL, (ImageView) holder.findView(R.id.image));
        // The handler captures the position at bind time and checks the listener only when tapped,
        // so a listener set later still works.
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
