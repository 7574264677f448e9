/*
 * Shows finance items as rows with a thumbnail, title and author. A tap anywhere on the row goes
 * to an optional item listener.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.wallet.Finances;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.util.List;

public class FinancesAdapter extends BaseRecyclerViewAdapter<Finances> {
    private OnItemClickListener itemClickListener;

    public FinancesAdapter(Context context, int layoutId, List<Finances> finances) {
        super(context, layoutId, finances);
    }

    @Override
    public void bindItem(final ViewHolder holder, final Finances finances, final int i) {
        PicassoUtil.loadPlaceholderImage(context, finances.thumbnail, (ImageView) holder.findView(R.id.image));
        holder.setText2(R.id.title, finances.title);

        // The listener is checked on each click rather than at bind time, so a listener set after
        // rows are bound still receives taps.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(holder.getRootView(), i);
            }
        });
        holder.setText2(R.id.sub_title, finances.author);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
