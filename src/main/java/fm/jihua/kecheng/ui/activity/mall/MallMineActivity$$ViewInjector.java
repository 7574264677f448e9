/*
 * Binds the pager and tab indicator views of a MallMineActivity to their fields by resource id,
 * failing if either view is missing from the layout; reset sets both fields back to null.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;

public class MallMineActivity$$ViewInjector<T extends MallMineActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.mTabPageIndicator, "field 'mTabPageIndicator'");
    target.mTabPageIndicator = finder.castView(view, R.id.mTabPageIndicator, "field 'mTabPageIndicator'");
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mTabPageIndicator = null;
  }
}
