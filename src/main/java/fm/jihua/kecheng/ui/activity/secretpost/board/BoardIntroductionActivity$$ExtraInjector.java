package fm.jihua.kecheng.ui.activity.secretpost.board;

import com.f2prateek.dart.Dart.Finder;

import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;

/**
 * The board extra is required: without it Dart.inject fails with IllegalStateException.
 */
public class BoardIntroductionActivity$$ExtraInjector {
  public static void inject(Finder finder, BoardIntroductionActivity target, Object source) {
    Object object;
    object = finder.getExtra(source, "SecretPostBoard");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'SecretPostBoard' for field 'mSecretPostBoard' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.mSecretPostBoard = (BBSBoard) object;
  }
}
