/*
 * Binds the fragment's bottomLayout field to the required view converse_keyboard_bottom_items,
 * cast to LinearLayout, and clears the field again on reset.
 */
package fm.jihua.kecheng.emoji;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

// Generated code from Butter Knife.
public class EmojiKeyBoardFragment$$ViewInjector<T extends fm.jihua.kecheng.emoji.EmojiKeyBoardFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Butter Knife's findRequiredView fails with an exception rather than returning null when the
    // id is missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.converse_keyboard_bottom_items, "field 'mBottomLayout'");
    target.bottomLayout = (LinearLayout) finder.castView(view, R.id.converse_keyboard_bottom_items, "field 'mBottomLayout'");
  }

  @Override public void reset(T target) {
    target.bottomLayout = null;
  }
}
