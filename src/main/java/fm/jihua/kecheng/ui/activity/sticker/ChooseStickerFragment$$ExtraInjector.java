/*
 * Copies the fragment's argument values into its fields by key. The keys 'INFO' and
 * 'INTENT_STICKER_CATEGORY' are required, and a missing one throws IllegalStateException. The keys
 * 'position' and 'arean_info' are optional, and a missing one leaves the field's default in place
 * (0 and null).
 */
package fm.jihua.kecheng.ui.activity.sticker;

import com.f2prateek.dart.Dart;

import fm.jihua.kecheng.rest.entities.sticker.StickerSet;
import fm.jihua.kecheng.ui.widget.weekview.lite.CourseBlockEmptyInfo;

public class ChooseStickerFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, final ChooseStickerFragment target, Object source) {
    Object temp;

    // Extra injection.

    temp = finder.getExtra(source, "INFO");
    if (null == temp) {
      throw new IllegalStateException("Required extra with key 'INFO' for field 'stickerSet' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.stickerSet = (StickerSet) temp;

    temp = finder.getExtra(source, "position");
    if (null != temp) {
      // Unboxing cast: a stored value that is not an Integer throws ClassCastException here.
      target.position = (Integer) temp;
    }

    temp = finder.getExtra(source, "arean_info");
    if (null != temp) {
      target.areaInfo = (CourseBlockEmptyInfo) temp;
    }

    temp = finder.getExtra(source, "INTENT_STICKER_CATEGORY");
    if (null == temp) {
      throw new IllegalStateException("Required extra with key 'INTENT_STICKER_CATEGORY' for field 'catalogue' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.category = (Integer) temp;
  }
}
