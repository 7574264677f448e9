/*
 * Finds the activity's view pager and tab indicator in the source and casts each to its field's
 * type; findRequiredView fails when either view is missing, and reset sets both fields back to
 * null.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import fm.jihua.kecheng.R;

public class BBSPostsActivity$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.secretpost.BBSPostsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690007, "field 'mViewPager'");
    target.viewPager = finder.castView(view, 2131690007, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tab_page_indicator, "field 'mTabPageIndicator'");
    target.tabPageIndicator = finder.castView(view, R.id.tab_page_indicator, "field 'mTabPageIndicator'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.tabPageIndicator = null;
  }
}
