/*
 * Binds six views of a StickerGifViewerActivity to its fields by resource id and wires a debounced
 * click on the detail text to onDetailClick; reset clears the same six fields.
 */
package fm.jihua.kecheng.ui.activity.imageviewer;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class StickerGifViewerActivity$$ViewInjector<T extends StickerGifViewerActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so each listed view must exist in the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.mGifImageView, "field 'mGifImageView'");
    target.mGifImageView = finder.castView(view, R.id.mGifImageView, "field 'mGifImageView'");
    view = finder.findRequiredView(source, R.id.mLogoCachedImageView, "field 'mLogoCachedImageView'");
    target.mLogoCachedImageView = finder.castView(view, R.id.mLogoCachedImageView, "field 'mLogoCachedImageView'");
    view = finder.findRequiredView(source, R.id.mNameTextView, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.mNameTextView, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.mDetailTextView, "field 'mDetailTextView' and method 'onDetailClick'");
    target.mDetailTextView = finder.castView(view, R.id.mDetailTextView, "field 'mDetailTextView'");
    // The listener goes on the found view, which is the same object stored in mDetailTextView; the
    // debouncing base class drops clicks that arrive in quick succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onDetailClick();
        }
      });
    view = finder.findRequiredView(source, R.id.mLikeButton, "field 'mLikeButton'");
    target.mLikeButton = finder.castView(view, R.id.mLikeButton, "field 'mLikeButton'");
    view = finder.findRequiredView(source, R.id.mImageView, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.mImageView, "field 'mImageView'");
  }

  /**
   * Nulls each injected view field so the target no longer holds its views; mPost, filled by the
   * extra injector, is left as it is.
   */
  @Override public void reset(T target) {
    target.mGifImageView = null;
    target.mLogoCachedImageView = null;
    target.mNameTextView = null;
    target.mDetailTextView = null;
    target.mLikeButton = null;
    target.mImageView = null;
  }
}
