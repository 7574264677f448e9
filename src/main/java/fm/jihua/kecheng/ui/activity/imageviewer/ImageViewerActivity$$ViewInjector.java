/*
 * Binds the activity's five view fields to views found by id in the source, through Butter Knife's
 * Finder. findRequiredView fails when an id is missing from the layout, so setContentView must
 * already have run. castView then converts each View to its field's declared type. reset sets
 * every bound field back to null so the target no longer holds the views.
 */
package fm.jihua.kecheng.ui.activity.imageviewer;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import fm.jihua.kecheng.R;

public class ImageViewerActivity$$ViewInjector<T extends ImageViewerActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    target.animationLayout = finder.castView((View) finder.findRequiredView(source, R.id.animation_layout, "field 'mAnimationLayout'"), R.id.animation_layout, "field 'mAnimationLayout'");
    target.bgImageView = finder.castView((View) finder.findRequiredView(source, R.id.bg_image_view, "field 'mBgImageView'"), R.id.bg_image_view, "field 'mBgImageView'");
    target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
    target.indexTextView = finder.castView((View) finder.findRequiredView(source, R.id.index_text_view, "field 'mIndexTextView'"), R.id.index_text_view, "field 'mIndexTextView'");
    target.rootLayout = finder.castView((View) finder.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'"), R.id.root_layout, "field 'mRootLayout'");
  }

  @Override public void reset(T target) {
    target.animationLayout = null;
    target.bgImageView = null;
    target.viewPager = null;
    target.indexTextView = null;
    target.rootLayout = null;
  }
}
