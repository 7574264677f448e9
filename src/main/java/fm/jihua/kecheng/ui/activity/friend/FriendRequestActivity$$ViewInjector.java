package fm.jihua.kecheng.ui.activity.friend;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;

/**
 * Binds the page indicator and the pager of FriendRequestActivity. Both are required, so inject
 * fails if the layout lacks either.
 */
public class FriendRequestActivity$$ViewInjector<T extends FriendRequestActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    target.indicator = finder.castView(finder.findRequiredView(source, R.id.indicator, "field 'indicator'"), R.id.indicator, "field 'indicator'");
    target.viewPager = finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
  }

  @Override public void reset(T target) {
    target.indicator = null;
    target.viewPager = null;
  }
}
