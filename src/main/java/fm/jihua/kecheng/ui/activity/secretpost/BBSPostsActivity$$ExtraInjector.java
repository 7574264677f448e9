/*
 * Copies launch extras into a BBSPostsActivity: "SecretPostBoard" is required and cast to
 * BBSBoard, throwing IllegalStateException when it is absent, while "useHistoryData" is optional
 * and overwrites the field's default only when present.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import com.f2prateek.dart.Dart;

public class BBSPostsActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, final fm.jihua.kecheng.ui.activity.secretpost.BBSPostsActivity target, Object source) {
    Object value = null;
    value = finder.getExtra(source, "SecretPostBoard");
    if (value == null) {
      throw new IllegalStateException("Required extra with key 'SecretPostBoard' for field 'mSecretPostBoard' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.board = (fm.jihua.kecheng.rest.entities.bbs.BBSBoard) value;
    value = finder.getExtra(source, "useHistoryData");
    if (value != null) target.useHistoryData = (Boolean) value;
  }
}
