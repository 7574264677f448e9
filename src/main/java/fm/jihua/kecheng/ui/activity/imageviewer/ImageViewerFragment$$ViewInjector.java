/*
 * Binds the fragment's three views from its inflated layout, and clears the bindings again in
 * reset.
 */
package fm.jihua.kecheng.ui.activity.imageviewer;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import fm.jihua.kecheng.R;

public class ImageViewerFragment$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.imageviewer.ImageViewerFragment> implements Injector<T> {
  /**
   * Each view is looked up as required, so a layout without one of the three ids fails here. It is
   * then cast to the field's declared type, so a view of another class fails at the cast.
   */
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_view, "field 'mPhotoView'");
    target.photoView = (uk.co.senab.photoview.PhotoView) finder.castView(view, R.id.photo_view, "field 'mPhotoView'");
    view = finder.findRequiredView(source, 2131689862, "field 'mProgressBar'");
    target.progressBar = (android.widget.ProgressBar) finder.castView(view, 2131689862, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.gif_image_view, "field 'mGifImageView'");
    target.gifImageView = (pl.droidsonroids.gif.GifImageView) finder.castView(view, R.id.gif_image_view, "field 'mGifImageView'");
  }

  /**
   * Clears all three bound fields, so the fragment stops referring to the old view hierarchy.
   */
  @Override public void reset(T target) {
    target.photoView = null;
    target.progressBar = null;
    target.gifImageView = null;
  }
}
