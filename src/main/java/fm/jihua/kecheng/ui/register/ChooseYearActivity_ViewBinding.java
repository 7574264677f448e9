/*
 * Binds the two views ChooseYearActivity needs from a layout and clears them again: the
 * constructors fill mYearsList and mToolbar from the given root view, and unbind nulls both fields
 * and the held target, so unbind can run only once per binding.
 */
package fm.jihua.kecheng.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class ChooseYearActivity_ViewBinding implements Unbinder {
  private ChooseYearActivity target;

  @UiThread
  public ChooseYearActivity_ViewBinding(ChooseYearActivity target) {
    // With no root given, the lookup searches the activity's window decor view, so the content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseYearActivity_ViewBinding(ChooseYearActivity target, View source) {
    this.target = target;

    target.mYearsList = Utils.findRequiredViewAsType(source, R.id.years_list, "field 'mYearsList'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseYearActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mYearsList = null;
    target.mToolbar = null;
  }
}
