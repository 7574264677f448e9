/*
 * Sets the hot list screen's board from the SecretPostBoard intent extra and throws
 * IllegalStateException when the extra is missing, so every caller must pass it.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import com.f2prateek.dart.Dart.Finder;

import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;

public class BBSHotListActivity$$ExtraInjector {
  public static void inject(Finder finder, BBSHotListActivity target, Object source) {
    Object object;
    object = finder.getExtra(source, "SecretPostBoard");
    if (null == object) {
      throw new IllegalStateException("Required extra with key '" + "SecretPostBoard" + "' for field '" + "mSecretPostBoard" + "' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.board = (BBSBoard) object;

  }
}
