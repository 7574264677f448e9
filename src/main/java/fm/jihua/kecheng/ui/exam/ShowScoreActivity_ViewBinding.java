/*
 * Connects ShowScoreActivity's toolbar and score list fields to views found by id under a layout
 * root, and sets them back to null on unbind. One instance serves one activity: create it after
 * the layout is set, and call unbind at most once.
 */
package fm.jihua.kecheng.ui.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class ShowScoreActivity_ViewBinding implements Unbinder {
  private ShowScoreActivity target;

  @UiThread
  public ShowScoreActivity_ViewBinding(ShowScoreActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowScoreActivity_ViewBinding(ShowScoreActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mScoreList = Utils.findRequiredViewAsType(source, R.id.score_list, "field 'mScoreList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowScoreActivity target = this.target;
    // A second unbind throws instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mScoreList = null;
  }
}
