/*
 * Binds six views of the fragment's inflated layout to its fields by resource id, and clears those
 * fields again in reset. findRequiredView fails when an id is absent from source, and castView
 * converts the found view to the declared type of the receiving field.
 */
package fm.jihua.kecheng.ui.activity.sticker;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class ChooseStickerFragment$$ViewInjector<T extends ChooseStickerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted descriptions use names that differ from the target fields; they only feed the
    // error messages raised when a lookup or cast fails.
    view = finder.findRequiredView(source, R.id.banner, "field 'mBannerCachedImageView'");
    target.bannerView = finder.castView(view, R.id.banner, "field 'mBannerCachedImageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'mStickerNameTextView'");
    target.nameView = finder.castView(view, R.id.name, "field 'mStickerNameTextView'");
    view = finder.findRequiredView(source, R.id.price, "field 'mStickerPriceTextView'");
    target.priceView = finder.castView(view, R.id.price, "field 'mStickerPriceTextView'");
    view = finder.findRequiredView(source, R.id.introduction, "field 'mPresentationTextView'");
    target.introView = finder.castView(view, R.id.introduction, "field 'mPresentationTextView'");
    view = finder.findRequiredView(source, R.id.gif_hint, "field 'mGifHint'");
    target.gifHint = finder.castView(view, R.id.gif_hint, "field 'mGifHint'");
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.gridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
  }

  /**
   * Nulls every bound field, so the fragment stops holding references to views of a layout that
   * has been torn down.
   */
  @Override public void reset(T target) {
    target.bannerView = null;
    target.nameView = null;
    target.priceView = null;
    target.introView = null;
    target.gifHint = null;
    target.gridView = null;
  }
}
