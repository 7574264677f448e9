/*
 * Binds the views of a HandDrawnMapActivity to its fields and clears them again. inject looks up
 * each view by id in the given source through ButterKnife's Finder and casts it to the field's
 * type. findRequiredView fails with an exception that names the field when a view is missing, so
 * every one of these views must exist in the layout. reset sets each of the same fields back to
 * null, so the activity no longer holds them.
 */
package fm.jihua.kecheng.ui.activity.plugin.handmap;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import fm.jihua.kecheng.R;

public class HandDrawnMapActivity$$ViewInjector<T extends HandDrawnMapActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    // Each lookup passes the id twice: once to find the view and once to cast it. The quoted field
    // name appears only in error messages.
    target.mapImage = finder.castView(finder.findRequiredView(source, R.id.img_all, "field 'img_all'"), R.id.img_all, "field 'img_all'");
    target.thumbImage = finder.castView(finder.findRequiredView(source, R.id.img_thumb, "field 'img_thumb'"), R.id.img_thumb, "field 'img_thumb'");
    target.schoolText = finder.castView(finder.findRequiredView(source, R.id.tv_school, "field 'tv_school'"), R.id.tv_school, "field 'tv_school'");
    target.mapSizeText = finder.castView(finder.findRequiredView(source, R.id.tv_mapsize, "field 'tv_mapsize'"), R.id.tv_mapsize, "field 'tv_mapsize'");
    target.hintText = finder.castView(finder.findRequiredView(source, R.id.tv_hint, "field 'tv_hint'"), R.id.tv_hint, "field 'tv_hint'");
    target.downloadProgress = finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
    target.downloadButton = finder.castView(finder.findRequiredView(source, R.id.btn_download, "field 'btn_download'"), R.id.btn_download, "field 'btn_download'");
    target.applyButton = finder.castView(finder.findRequiredView(source, R.id.btn_apply, "field 'btn_apply'"), R.id.btn_apply, "field 'btn_apply'");
    target.downloadLayout = finder.castView(finder.findRequiredView(source, R.id.layout_download, "field 'layout_download'"), R.id.layout_download, "field 'layout_download'");
    target.applyLayout = finder.castView(finder.findRequiredView(source, R.id.layout_apply, "field 'layout_apply'"), R.id.layout_apply, "field 'layout_apply'");
    target.scrollView = finder.castView(finder.findRequiredView(source, 2131689795, "field 'scrollView'"), 2131689795, "field 'scrollView'");
  }

  /**
   * Clears every field that inject assigned, in the same order, so no view reference outlives the
   * binding.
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
