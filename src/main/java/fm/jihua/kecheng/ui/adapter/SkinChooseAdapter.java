/*
 * Fills each row of a skin list from a Skin: its name, a price label that depends on the price and
 * the user's membership, an in-use or action button, and a rounded thumbnail.
 * BaseRecyclerViewAdapter provides row creation and view lookup and calls bindItem for each row. A
 * tap on the confirm button passes the row position to the DownloadClickListener whatever the
 * button shows, so the listener must decide from the Skin at that position whether to download it
 * or apply it.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.entities.skin.Skin;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.io.File;
import java.util.List;

public class SkinChooseAdapter extends BaseRecyclerViewAdapter<Skin> {

    private User user;

    public SkinChooseAdapter(Context context, int layoutId, List<Skin> data, User user) {
        super(context, layoutId, data);
        this.user = user;
    }

    @Override
    public void bindItem(ViewHolder holder, Skin item, final int position) {
        holder.setText2(R.id.name, item.name);
        // Only an exact zero price counts as free. A nonzero price shows the member label for
        // members; other users see the price after a currency sign, for example 6.0 for a price of
        // 6.
        if (item.price == 0D) {
            holder.setText2(R.id.price, "免费");
            holder.setTextColorResource(R.id.price, R.color.textcolor_b2);
        } else {
            if (user.is_member) {
                holder.setText2(R.id.price, "会员免费");
            } else {
                holder.setText2(R.id.price, "¥ "+item.price);
            }
            holder.setTextColorResource(R.id.price, R.color.skin_yellow);
        }
        if (item.is_active) {
            holder.setVisible(R.id.using_iv, true);
            holder.setText2(R.id.confirm, "使用中");
            holder.setTextColorResource(R.id.confirm, R.color.skin_yellow);
            holder.findView(R.id.confirm).setBackgroundResource(R.drawable.rectangle_yellow_all_corners_stroke);
        } else {
            // For an inactive skin, the button label depends only on whether the skin's external
            // cache directory already exists on disk.
            File skinDir = new File(item.getSkinExternalCacheDir(context));
            if (skinDir.exists()) {
                holder.setText2(R.id.confirm, "使用");
            } else {
                holder.setText2(R.id.confirm, "下载");
            }
            holder.setVisible(R.id.using_iv, false);
            holder.setTextColorResource(R.id.confirm, R.color.main_green);
            holder.findView(R.id.confirm).setBackgroundResource(R.drawable.rectangle_green_all_corners_stroke);
        }
        // The corner radius is 6 dp converted to pixels for the current screen density.
        PicassoUtil.loadRadiusImageWithPlaceholder(context, item.thumbnail, (ImageView) holder.findView(R.id.thumbnail), ImageHlp.dpToPx(context,6), 2);
        holder.setOnClickListener2(R.id.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadClickListener != null) {
                    downloadClickListener.onDownloadClick(position);
                }
            }
        });
    }

    private DownloadClickListener downloadClickListener;

    public void setDownloadClickListener(DownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }

    public interface DownloadClickListener {
        void onDownloadClick(int position);
    }
}
