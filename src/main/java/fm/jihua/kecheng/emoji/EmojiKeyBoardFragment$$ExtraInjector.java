/*
 * Copies two boolean flags from the source's extras into the fragment's package-private fields; a
 * field keeps its default when its key is absent.
 */
package fm.jihua.kecheng.emoji;

import com.f2prateek.dart.Dart;

public class EmojiKeyBoardFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, fm.jihua.kecheng.emoji.EmojiKeyBoardFragment target, Object source) {
    Object extra;
    extra = finder.getExtra(source, "intent_include_mall_btn");
    if (extra != null) {
      target.includeMallBtn = (boolean) extra;
    }
    extra = finder.getExtra(source, "intent_include_sticker_data");
    if (extra != null) {
      target.includeStickerData = (boolean) extra;
    }
  }
}
