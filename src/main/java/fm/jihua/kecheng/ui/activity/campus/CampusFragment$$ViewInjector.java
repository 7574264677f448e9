/*
 * Binds the CampusFragment's banner pager, page indicator, box grid, pull-to-refresh scroll view
 * and deals list to its fields by id. findRequiredView throws if any of them is missing, and each
 * is cast to its field's type; reset nulls all five so the fragment holds none of these views.
 */
package fm.jihua.kecheng.ui.activity.campus;

import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class CampusFragment$$ViewInjector<T extends CampusFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.bannerViewPager =
        finder.castView(finder.findRequiredView(source, R.id.banner_view_pager, "field 'mBannerViewPager'"), R.id.banner_view_pager, "field 'mBannerViewPager'");
    target.indicator = finder.castView(finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'"), R.id.indicator, "field 'mIndicator'");
    target.pluginGridView =
        finder.castView(finder.findRequiredView(source, R.id.plugin_grid_view, "field 'mPluginGridView'"), R.id.plugin_grid_view, "field 'mPluginGridView'");
    target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'"), R.id.scroll_view, "field 'mScrollView'");
    target.dealsListView =
        finder.castView(finder.findRequiredView(source, R.id.deals_list_view, "field 'mDealsListView'"), R.id.deals_list_view, "field 'mDealsListView'");
  }

  /**
   * The fields read null after this until the next inject.
   */
  @Override public void reset(T target) {
    target.bannerViewPager = null;
    target.indicator = null;
    target.pluginGridView = null;
    target.scrollView = null;
    target.dealsListView = null;
  }
}
