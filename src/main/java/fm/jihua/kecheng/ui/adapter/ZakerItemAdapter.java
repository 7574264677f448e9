/*
 * Binds each ZakerItem in a RecyclerView list: a thumbnail from thumbnail_pic_s loaded with a
 * placeholder, the title, the category as subtitle, and a click handler on the whole row. Clicks
 * are passed to the listener given to setOnItemClickListener, with the row view and the position
 * the row was bound at.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.ZakerItem;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.util.List;

public class ZakerItemAdapter extends BaseRecyclerViewAdapter<ZakerItem> {
    private OnItemClickListener itemClickListener;

    public ZakerItemAdapter(Context context, int layoutId, List<ZakerItem> data) {
        super(context, layoutId, data);
    }

    @Override
    public void bindItem(final ViewHolder holder, ZakerItem item, final int position) {
        // image
        ImageView imageView = holder.findView(R.id.image);
        PicassoUtil.loadPlaceholderImage(context, item.thumbnail_pic_s, imageView);

        // title
        holder.setText2(R.id.title, item.title);

        // set onclick
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener is set; each rebind installs a new handler,
                // so a recycled row reports its latest position.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getRootView(), position);
                }
            }
        });

        // category
        holder.setText2(R.id.sub_title, item.category);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
