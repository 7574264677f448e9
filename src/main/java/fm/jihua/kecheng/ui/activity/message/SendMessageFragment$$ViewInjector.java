/*
 * Binds the five send panel views of SendMessageFragment by id when ButterKnife.inject runs, and
 * sets them back to null on reset. Each lookup is required, so a layout without one of these ids
 * fails during injection rather than later.
 */
package fm.jihua.kecheng.ui.activity.message;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class SendMessageFragment$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.message.SendMessageFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_field, "field 'mInputField'");
    target.mInputField = finder.castView(view, R.id.input_field, "field 'mInputField'");
    view = finder.findRequiredView(source, R.id.send_button, "field 'mSendButton'");
    target.mSendButton = finder.castView(view, R.id.send_button, "field 'mSendButton'");
    view = finder.findRequiredView(source, R.id.emoji_button, "field 'mEmojiButton'");
    target.mEmojiButton = finder.castView(view, R.id.emoji_button, "field 'mEmojiButton'");
    view = finder.findRequiredView(source, R.id.emoji_grid_container, "field 'mEmojiGridContainer'");
    target.mEmojiGridContainer = finder.castView(view, R.id.emoji_grid_container, "field 'mEmojiGridContainer'");
    view = finder.findRequiredView(source, R.id.btn_sent_picture, "field 'mBtnSentPicture' and method 'onSentPictureClick'");
    target.mBtnSentPicture = finder.castView(view, R.id.btn_sent_picture, "field 'mBtnSentPicture'");
    // The picture button also gets a debouncing listener that calls onSentPictureClick, so taps
    // that arrive together count as one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onSentPictureClick();
        }
      });
  }

  /**
   * Only the view fields are cleared; the click listener stays attached to the view.
   */
  @Override public void reset(T target) {
    target.mInputField = null;
    target.mSendButton = null;
    target.mEmojiButton = null;
    target.mEmojiGridContainer = null;
    target.mBtnSentPicture = null;
  }
}
