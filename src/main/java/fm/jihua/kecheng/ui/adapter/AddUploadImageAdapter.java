/*
 * Shows the chosen image file paths, followed by one trailing cell that acts as the add button.
 * bindHolder is overridden to handle the extra position, so data.get is never called past the end
 * of the list. bindItem is left empty because of this. Every cell reports clicks with its
 * position, and the caller treats position == data.size() as the add button.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.net.BaseApi;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.io.File;
import java.util.List;

public class AddUploadImageAdapter extends BaseRecyclerViewAdapter<String> {
    private OnItemClickListener onItemClickListener;

    public AddUploadImageAdapter(Context context, int layoutId, List<String> data) {
        super(context, layoutId, data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    // One extra cell for the "add image" button
    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    @Override
    public void bindHolder(final ViewHolder holder, final int position) {
        // With three paths, positions 0–2 load files from disk and position 3 shows the add icon.
        if (position == data.size()) {
            PicassoUtil.loadResourceImage(R.drawable.icon_addimage, (ImageView) holder.findView(R.id.image));
        } else {
            BaseApi.getPicasso().load(new File(data.get(position))).into((ImageView) holder.findView(R.id.image));
        }
        // Hide the add button once six images are chosen
        if (data.size() == 6 && position == 6) {
            holder.setVisible(R.id.image, false);
        } else {
            holder.setVisible(R.id.image, true);
        }
        // A fresh listener is attached on every bind, so a recycled cell reports its current
        // position rather than an old one.
        holder.findView(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getRootView(), position);
                }
            }
        });
    }


    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    @Override
    public void bindItem(ViewHolder holder, String item, int position) {
    }
}
