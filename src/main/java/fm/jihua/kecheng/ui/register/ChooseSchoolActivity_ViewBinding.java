/*
 * Connects ChooseSchoolActivity's toolbar, search box and school list fields to the views with
 * those ids, failing with an error that names the field when a view is absent or has the wrong
 * type. The one-argument constructor looks in the window's decor view, and unbind nulls the fields
 * again.
 */
package fm.jihua.kecheng.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class ChooseSchoolActivity_ViewBinding implements Unbinder {
  private ChooseSchoolActivity target;

  @UiThread
  public ChooseSchoolActivity_ViewBinding(ChooseSchoolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseSchoolActivity_ViewBinding(ChooseSchoolActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mSearchEx = Utils.findRequiredViewAsType(source, R.id.search_ex, "field 'mSearchEx'", EditText.class);
    target.mSchoolsList = Utils.findRequiredViewAsType(source, R.id.schools_list, "field 'mSchoolsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSchoolActivity target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSearchEx = null;
    target.mSchoolsList = null;
  }
}
