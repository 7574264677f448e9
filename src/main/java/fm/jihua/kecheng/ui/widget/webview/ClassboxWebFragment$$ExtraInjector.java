/*
 * Copies the start URL and reminder-mark key from the host's extras into a ClassboxWebFragment. A
 * missing "URL" extra throws an IllegalStateException, while a missing mark key leaves that field
 * unchanged.
 */
package fm.jihua.kecheng.ui.widget.webview;

import com.f2prateek.dart.Dart;

public class ClassboxWebFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, fm.jihua.kecheng.ui.widget.webview.ClassboxWebFragment target, Object source) {
    Object object;
    object = finder.getExtra(source, "URL");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'URL' for field 'startUrl' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.startUrl = (java.lang.String) object;
    // Optional extra. Will be null if missing.
    object = finder.getExtra(source, "EXTRA_REMIND_MARK_KEY");
    if (object != null) {
      target.remind_mark_key = (java.lang.String) object;
    }
  }
}
