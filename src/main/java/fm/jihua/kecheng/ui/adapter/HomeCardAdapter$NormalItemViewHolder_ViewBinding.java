/*
 * Fills the ten view fields of a normal card holder from its inflated row and clears them again on
 * unbind. Each lookup is required: a missing id or a view of another class makes the constructor
 * throw, with the field named in the message. unbind nulls the target first, so calling it twice
 * throws.
 */
package fm.jihua.kecheng.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class HomeCardAdapter$NormalItemViewHolder_ViewBinding implements Unbinder {
  private HomeCardAdapter.NormalItemViewHolder target;

  /**
   * Must run on the UI thread, as the annotation marks; source is the row view under which the ids
   * are searched.
   */
  @UiThread
  public HomeCardAdapter$NormalItemViewHolder_ViewBinding(HomeCardAdapter.NormalItemViewHolder target,
      View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView.class);
    target.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mUpdateTime'", TextView.class);
    // The divider is kept as a plain View, so it is looked up without a type cast.
    target.mDividerView = Utils.findRequiredView(source, R.id.divider, "field 'mDividerView'");
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item, "field 'mItemLayout'",
        LinearLayout.class);
    target.mNormalLayout = Utils.findRequiredViewAsType(source, R.id.normal_layout, "field 'mNormalLayout'", LinearLayout.class);
    target.mCardIv = Utils.findRequiredViewAsType(source, R.id.card_iv, "field 'mCardIv'", ImageView.class);
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'mRightIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCardAdapter.NormalItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field lets the holder drop its references to the row's views once unbound.
    target.mIcon = null;
    target.mName = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mUpdateTime = null;
    target.mDividerView = null;
    target.mItemLayout = null;
    target.mNormalLayout = null;
    target.mCardIv = null;
    target.mRightIcon = null;
  }
}
