/*
 * Connects ChooseProfessionActivity's five view fields to the views with the matching ids, and
 * clears them again. The one-argument constructor looks in the window's decor view.
 * findRequiredViewAsType fails with an error that names the field when a view is absent or has the
 * wrong type. unbind nulls every field and may run only once.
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
import fm.jihua.kecheng.ui.widget.quickside.QuickSideBarTipsView;
import fm.jihua.kecheng.ui.widget.quickside.QuickSideBarView;

public class ChooseProfessionActivity_ViewBinding implements Unbinder {
  private ChooseProfessionActivity target;

  @UiThread
  public ChooseProfessionActivity_ViewBinding(ChooseProfessionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseProfessionActivity_ViewBinding(ChooseProfessionActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mSearchEx = Utils.findRequiredViewAsType(source, R.id.search_ex, "field 'mSearchEx'", EditText.class);
    target.mProfessionList = Utils.findRequiredViewAsType(source, R.id.profession_list, "field 'mProfessionList'", RecyclerView.class);
    target.quickSideBarTipsView = Utils.findRequiredViewAsType(source, R.id.quickSideBarTipsView, "field 'quickSideBarTipsView'", QuickSideBarTipsView.class);
    target.quickSideBarView = Utils.findRequiredViewAsType(source, R.id.quickSideBarView, "field 'quickSideBarView'", QuickSideBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseProfessionActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any later unbind fails at once.
    this.target = null;

    target.mToolbar = null;
    target.mSearchEx = null;
    target.mProfessionList = null;
    target.quickSideBarTipsView = null;
    target.quickSideBarView = null;
  }
}
