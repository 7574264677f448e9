/*
 * Fills AddExamActivity's toolbar, tab layout and view pager fields from the layout when
 * ButterKnife.bind runs, and clears them in unbind. Each lookup is required and checked against
 * the field's type, so a missing or mismatched view fails during binding. The one-argument
 * constructor searches the window's decor view. unbind sets target to null before clearing the
 * fields, so a second call throws.
 */
package fm.jihua.kecheng.ui.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class AddExamActivity_ViewBinding implements Unbinder {
  private AddExamActivity target;

  @UiThread
  public AddExamActivity_ViewBinding(AddExamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddExamActivity_ViewBinding(AddExamActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mExamTab = Utils.findRequiredViewAsType(source, R.id.exam_tab, "field 'mExamTab'", TabLayout.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPage'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddExamActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mExamTab = null;
    target.mViewPage = null;
  }
}
