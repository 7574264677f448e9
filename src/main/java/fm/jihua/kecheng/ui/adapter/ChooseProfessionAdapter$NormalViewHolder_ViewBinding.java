/*
 * Connects NormalViewHolder's three fields to the name, divider and item views found in the source
 * view, and fails if a required view is absent. unbind nulls those fields and its own target. A
 * second unbind throws IllegalStateException.
 */
package fm.jihua.kecheng.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class ChooseProfessionAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private ChooseProfessionAdapter.NormalViewHolder target;

  @UiThread
  public ChooseProfessionAdapter$NormalViewHolder_ViewBinding(ChooseProfessionAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.name, "field 'title'", TextView.class);
    target.mDividerView = Utils.findRequiredView(source, R.id.divider, "field 'mDividerView'");
    target.item = Utils.findRequiredView(source, R.id.item, "field 'item'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseProfessionAdapter.NormalViewHolder target = this.target;
    // Clearing target first makes any repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mDividerView = null;
    target.item = null;
  }
}
