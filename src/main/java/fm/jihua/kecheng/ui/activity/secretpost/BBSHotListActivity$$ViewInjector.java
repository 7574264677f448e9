/*
 * Binds the hot list screen's pager and tab indicator fields to their views by id, failing if
 * either view is missing. reset nulls both fields.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import fm.jihua.kecheng.R;

public class BBSHotListActivity$$ViewInjector<T extends BBSHotListActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690007, "field 'mViewPager'");
    target.viewPager = finder.castView(view, 2131690007, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tab_page_indicator, "field 'mTabPageIndicator'");
    target.tabIndicator = finder.castView(view, R.id.tab_page_indicator, "field 'mTabPageIndicator'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.tabIndicator = null;
  }
}
