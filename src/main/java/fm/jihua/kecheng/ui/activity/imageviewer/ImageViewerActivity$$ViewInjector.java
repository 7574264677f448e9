package fm.jihua.kecheng.ui.activity.imageviewer;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class ImageViewerActivity$$ViewInjector<T extends ImageViewerActivity> implements Injector<T> {
  /**
   * findRequiredView throws when a view is missing, so the layout set in onCreate must contain all
   * five ids. Injection must follow setContentView.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    target.animationLayout = finder.castView((View) finder.findRequiredView(source, 2131689810, "field 'mAnimationLayout'"), 2131689810, "field 'mAnimationLayout'");
    target.bgImageView = finder.castView((View) finder.findRequiredView(source, 2131689809, "field 'mBgImageView'"), 2131689809, "field 'mBgImageView'");
    target.viewPager = finder.castView((View) finder.findRequiredView(source, 2131689782, "field 'mViewPager'"), 2131689782, "field 'mViewPager'");
    target.indexTextView = finder.castView((View) finder.findRequiredView(source, 2131689811, "field 'mIndexTextView'"), 2131689811, "field 'mIndexTextView'");
    target.rootLayout = finder.castView((View) finder.findRequiredView(source, 2131689653, "field 'mRootLayout'"), 2131689653, "field 'mRootLayout'");
  }

  /**
   * Clears every view reference so the activity holds none after reset.
   */
  @Override public void reset(T target) {
    target.animationLayout = null;
    target.bgImageView = null;
    target.viewPager = null;
    target.indexTextView = null;
    target.rootLayout = null;
  }
}
