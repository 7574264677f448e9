package fm.jihua.kecheng.ui.activity.campus;

import butterknife.ButterKnife;

/**
 * Binds the fragment's views by resource id. Each one is required, so a layout without it throws
 * during injection.
 */
public class CampusFragment$$ViewInjector<T extends CampusFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.bannerViewPager =
        finder.castView(finder.findRequiredView(source, 2131689776, "field 'mBannerViewPager'"), 2131689776, "field 'mBannerViewPager'");
    target.indicator = finder.castView(finder.findRequiredView(source, 2131689777, "field 'mIndicator'"), 2131689777, "field 'mIndicator'");
    target.pluginGridView =
        finder.castView(finder.findRequiredView(source, 2131689778, "field 'mPluginGridView'"), 2131689778, "field 'mPluginGridView'");
    target.scrollView = finder.castView(finder.findRequiredView(source, 2131689664, "field 'mScrollView'"), 2131689664, "field 'mScrollView'");
    target.dealsListView =
        finder.castView(finder.findRequiredView(source, 2131690226, "field 'mDealsListView'"), 2131690226, "field 'mDealsListView'");
  }

  /**
   * Nulls every view field, so code that runs after this must not assume the fields are set.
   */
  @Override public void reset(T target) {
    target.bannerViewPager = null;
    target.indicator = null;
    target.pluginGridView = null;
    target.scrollView = null;
    target.dealsListView = null;
  }
}
