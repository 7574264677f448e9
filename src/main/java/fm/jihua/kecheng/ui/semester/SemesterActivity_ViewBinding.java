/*
 * Binds SemesterActivity's list, toolbar and first-run overlay fields by id, either from the
 * window's decor view or from a given root, and nulls them again in unbind.
 */
package fm.jihua.kecheng.ui.semester;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class SemesterActivity_ViewBinding implements Unbinder {
  private SemesterActivity target;

  @UiThread
  public SemesterActivity_ViewBinding(SemesterActivity target) {
    // Without an explicit root the lookup searches the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SemesterActivity_ViewBinding(SemesterActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the view is missing or has the wrong type; the string names
    // the field in that error.
    target.mListeView = Utils.findRequiredViewAsType(source, R.id.semester_list, "field 'mListeView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mFirstLayout = Utils.findRequiredView(source, R.id.first_layout, "field 'mFirstLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SemesterActivity target = this.target;
    // The target is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListeView = null;
    target.mToolbar = null;
    target.mFirstLayout = null;
  }
}
