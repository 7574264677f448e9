/*
 * Connects TitleViewHolder's title field to the name view in the source, and fails if it is
 * missing. unbind nulls the field and the target, and throws if called twice.
 */
package fm.jihua.kecheng.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class ChooseProfessionAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private ChooseProfessionAdapter.TitleViewHolder target;

  @UiThread
  public ChooseProfessionAdapter$TitleViewHolder_ViewBinding(ChooseProfessionAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.name, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseProfessionAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
