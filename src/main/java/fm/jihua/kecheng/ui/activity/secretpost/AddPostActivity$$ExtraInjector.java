/*
 * Reads the required SecretPostBoard extra through the Dart finder into the activity's board
 * field, and throws IllegalStateException when that extra is absent, so the screen cannot start
 * without a board.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import com.f2prateek.dart.Dart.Finder;

import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;

public class AddPostActivity$$ExtraInjector {
  public static void inject(Finder finder, AddPostActivity target, Object source) {
      Object object;
      object = finder.getExtra(source, "SecretPostBoard");
      if (object == null) {
        throw new IllegalStateException("Required extra with key 'SecretPostBoard' for field 'mSecretPostBoard' was not found. If this extra is optional add '@Optional' annotation.");
      }
      target.board = (BBSBoard) object;
  }
}
