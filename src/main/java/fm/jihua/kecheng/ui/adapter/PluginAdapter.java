/*
 * Shows plugins as tiles with an icon and a name, and forwards taps on the item view to the
 * listener with the row's root view and position.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.Plugin;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.util.List;

public class PluginAdapter extends BaseRecyclerViewAdapter<Plugin> {
  private OnItemClickListener listener;

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public PluginAdapter(Context context, int layoutId, List<Plugin> data) {
    super(context, layoutId, data);
  }

  @Override public void bindItem(final ViewHolder holder, Plugin plugin, final int position) {
    PicassoUtil.loadPlaceholderImage(context, plugin.icon_url,
        (ImageView) holder.findView(R.id.icon));
    // Each tile is a quarter of the screen wide and 72 dp tall; at 1080 px wide and density 2.0
    // that is 270 by 144 pixels.
    int size = CommonUtils.getScreenWidth(context) / 4;
    int padding = (int) (72 * context.getResources().getDisplayMetrics().density);
    final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(size, padding);
    // The layout params are replaced on every bind, so the size is applied again to recycled
    // tiles.
    holder.getRootView().setLayoutParams(lp);
    holder.setText2(R.id.text, plugin.name);
    holder.setOnClickListener2(R.id.item, new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(holder.getRootView(), position);
        }
      }
    });
  }
}
