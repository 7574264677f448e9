package fm.jihua.kecheng.ui.activity.plugin.handmap;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

/**
 * Binds each view field of the activity by resource id. Every view is required, so inject fails if
 * the layout lacks any of them. The quoted string names that field in the failure message.
 */
public class HandDrawnMapActivity$$ViewInjector<T extends HandDrawnMapActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    target.mapImage = finder.castView(finder.findRequiredView(source, 2131689794, "field 'img_all'"), 2131689794, "field 'img_all'");
    target.thumbImage = finder.castView(finder.findRequiredView(source, 2131689797, "field 'img_thumb'"), 2131689797, "field 'img_thumb'");
    target.schoolText = finder.castView(finder.findRequiredView(source, 2131689799, "field 'tv_school'"), 2131689799, "field 'tv_school'");
    target.mapSizeText = finder.castView(finder.findRequiredView(source, 2131689800, "field 'tv_mapsize'"), 2131689800, "field 'tv_mapsize'");
    target.hintText = finder.castView(finder.findRequiredView(source, 2131689802, "field 'tv_hint'"), 2131689802, "field 'tv_hint'");
    target.downloadProgress = finder.castView(finder.findRequiredView(source, 2131689801, "field 'progressBar'"), 2131689801, "field 'progressBar'");
    target.downloadButton = finder.castView(finder.findRequiredView(source, 2131689727, "field 'btn_download'"), 2131689727, "field 'btn_download'");
    target.applyButton = finder.castView(finder.findRequiredView(source, 2131689807, "field 'btn_apply'"), 2131689807, "field 'btn_apply'");
    target.downloadLayout = finder.castView(finder.findRequiredView(source, 2131689796, "field 'layout_download'"), 2131689796, "field 'layout_download'");
    target.applyLayout = finder.castView(finder.findRequiredView(source, 2131689804, "field 'layout_apply'"), 2131689804, "field 'layout_apply'");
    target.scrollView = finder.castView(finder.findRequiredView(source, 2131689795, "field 'scrollView'"), 2131689795, "field 'scrollView'");
  }

  /**
   * Drops every view reference so the activity keeps no views after reset. Any use of these fields
   * afterwards sees null.
   */
  @Override public void reset(T target) {
    target.mapImage = null;
    target.thumbImage = null;
    target.schoolText = null;
    target.mapSizeText = null;
    target.hintText = null;
    target.downloadProgress = null;
    target.downloadButton = null;
    target.applyButton = null;
    target.downloadLayout = null;
    target.applyLayout = null;
    target.scrollView = null;
  }
}
