/*
 * Binds each WalletPlugin in a RecyclerView list: title and subtitle text, a circular icon loaded
 * from the plugin's icon value, and a click handler on the whole row. Row clicks go to the
 * listener set through setOnItemClickListener, together with the row view and position.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.WalletPlugin;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.util.List;

public class WalletPluginAdapter extends BaseRecyclerViewAdapter<WalletPlugin> {
    private OnItemClickListener itemClickListener;

    public WalletPluginAdapter(Context context, int layoutId, List<WalletPlugin> data) {
        super(context, layoutId, data);
    }

    @Override
    public void bindItem(final ViewHolder holder, WalletPlugin item, final int position) {
        holder.setText2(R.id.title, item.title);
        holder.setText2(R.id.sub_title, item.subtitle);

        // load icon
        ImageView imageView = holder.findView(R.id.icon);
        PicassoUtil.loadCircleImage(context, item.icon, imageView);

        // set onclick
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // gets clicks; until one is set, clicks do nothing. The position is the value
                // captured when the row was last bound.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getRootView(), position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
