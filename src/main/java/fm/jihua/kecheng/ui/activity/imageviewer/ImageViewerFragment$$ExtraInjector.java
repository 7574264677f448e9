/*
 * Copies the "image_uri" and "page_index" extras from the source into the fragment's imageUri and
 * pageIndex fields. Either extra being absent throws IllegalStateException.
 */
package fm.jihua.kecheng.ui.activity.imageviewer;

import com.f2prateek.dart.Dart;

public class ImageViewerFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, fm.jihua.kecheng.ui.activity.imageviewer.ImageViewerFragment target, Object source) {
    Object object;
    object = finder.getExtra(source, "image_uri");
    if (null == object) {
      throw new IllegalStateException("Required extra with key 'image_uri' for field 'mUri' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.imageUri = (android.net.Uri) object;
    object = finder.getExtra(source, "page_index");
    if (null == object) {
      throw new IllegalStateException("Required extra with key 'page_index' for field 'mPageIndex' was not found. If this extra is optional add '@Optional' annotation.");
    }
    // The extra is cast to Integer and unboxed into an int, so the stored value must be an
    // Integer.
    target.pageIndex = (Integer) object;
  }
}
