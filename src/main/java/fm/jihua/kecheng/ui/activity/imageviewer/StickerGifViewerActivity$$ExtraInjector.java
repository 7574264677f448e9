/*
 * Copies the required "post" extra from the source into the activity's mPost field, and throws
 * IllegalStateException when the extra is absent instead of leaving the field null.
 */
package fm.jihua.kecheng.ui.activity.imageviewer;

import com.f2prateek.dart.Dart.Finder;

import fm.jihua.kecheng.rest.entities.bbs.SecretPost;

public class StickerGifViewerActivity$$ExtraInjector {
  public static void inject(Finder finder, StickerGifViewerActivity target, Object source) {
    Object post = finder.getExtra(source, "post");
    if (post == null) {
      throw new IllegalStateException("Required extra with key 'post' for field 'mPost' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.mPost = (SecretPost) post;
  }
}
