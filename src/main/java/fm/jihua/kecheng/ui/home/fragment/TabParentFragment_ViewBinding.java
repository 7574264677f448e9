/*
 * Binds TabParentFragment.mViewPager to the view_page view and fails at construction if that view
 * is missing or is not a NoSwipeableViewPager. unbind clears the field once and throws if called
 * again.
 */
package fm.jihua.kecheng.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NoSwipeableViewPager;

public class TabParentFragment_ViewBinding implements Unbinder {
  private TabParentFragment target;

  @UiThread
  public TabParentFragment_ViewBinding(TabParentFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPager'", NoSwipeableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabParentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
