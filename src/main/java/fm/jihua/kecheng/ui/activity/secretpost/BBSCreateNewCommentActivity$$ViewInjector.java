/*
 * Binds the reply screen's views by id to its fields and wires the emoji button, failing if any
 * required view is missing from the layout. reset clears the same fields so the views can be
 * released.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class BBSCreateNewCommentActivity$$ViewInjector<T extends BBSCreateNewCommentActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_field, "field 'mEditText'");
    target.editText = finder.castView(view, R.id.input_field, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.check_box, "field 'mCheckBox'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.emoji_button, "field 'mEmojiButton' and method 'onEmojiClick'");
    target.emojiButton = finder.castView(view, R.id.emoji_button, "field 'mEmojiButton'");
    // The debouncing listener ignores repeat clicks that arrive before the first has been handled,
    // so one tap toggles the emoji panel once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onEmojiClick();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_keyboard_container, "field 'mEmojiContainerFrameLayout'");
    target.emojiContainer = finder.castView(view, R.id.layout_keyboard_container, "field 'mEmojiContainerFrameLayout'");
    view = finder.findRequiredView(source, R.id.remain_count, "field 'mRemainCount'");
    target.remainCountView = finder.castView(view, R.id.remain_count, "field 'mRemainCount'");
    view = finder.findRequiredView(source, R.id.photo_view, "field 'mImageView'");
    target.imageView = finder.castView(view, R.id.photo_view, "field 'mImageView'");
  }

  /**
   * Nulls exactly the six fields set in inject; the click listener stays on the button view
   * itself.
   */
  @Override public void reset(T target) {
    target.editText = null;
    target.checkBox = null;
    target.emojiButton = null;
    target.emojiContainer = null;
    target.remainCountView = null;
    target.imageView = null;
  }
}
