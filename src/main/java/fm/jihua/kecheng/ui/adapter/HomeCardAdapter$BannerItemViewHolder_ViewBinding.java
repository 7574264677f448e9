/*
 * Connects a banner row's views to its holder fields and later clears them. The constructor looks
 * up each view by id in the inflated row and stores it in the holder, and unbind drops those
 * references and may run only once per binding.
 */
package fm.jihua.kecheng.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class HomeCardAdapter$BannerItemViewHolder_ViewBinding implements Unbinder {
  private HomeCardAdapter.BannerItemViewHolder target;

  @UiThread
  public HomeCardAdapter$BannerItemViewHolder_ViewBinding(HomeCardAdapter.BannerItemViewHolder target,
      View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.image, "field 'mIcon'", ImageView.class);
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item, "field 'mItemLayout'",
        RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCardAdapter.BannerItemViewHolder target = this.target;
    // A second unbind finds the target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mItemLayout = null;
  }
}
