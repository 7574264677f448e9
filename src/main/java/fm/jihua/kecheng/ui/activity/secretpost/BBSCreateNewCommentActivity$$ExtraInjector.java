/*
 * Copies the post and comment intent extras into the reply screen's fields, reading the post
 * first. A missing extra stops injection with an IllegalStateException, so both must be supplied
 * when starting that screen.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import com.f2prateek.dart.Dart.Finder;

import fm.jihua.kecheng.rest.entities.PostComment;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;

public class BBSCreateNewCommentActivity$$ExtraInjector {
  public static void inject(Finder finder, BBSCreateNewCommentActivity target, Object source) {
    Object object;
    object = finder.getExtra(source, "post");
    if (null == object) {
      throw new IllegalStateException("Required extra with key '" + "post" + "' for field '" + "mSecretPost" + "' was not found. If this extra is optional add '@Optional' annotation.");
    }
    // Unchecked cast, so an extra of another type fails here with a ClassCastException.
    target.secretPost = (SecretPost) object;

    object = finder.getExtra(source, "comment");
    if (null == object) {
      throw new IllegalStateException("Required extra with key '" + "comment" + "' for field '" + "mPostComment" + "' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.postComment = (PostComment) object;

  }
}
