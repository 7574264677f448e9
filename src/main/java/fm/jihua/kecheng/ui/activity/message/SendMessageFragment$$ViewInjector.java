package fm.jihua.kecheng.ui.activity.message;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds five views; each findRequiredView fails if the layout lacks the id. The quoted field names
 * appear in those error messages.
 */
public class SendMessageFragment$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.message.SendMessageFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689739, "field 'mInputField'");
    target.mInputField = finder.castView(view, 2131689739, "field 'mInputField'");
    view = finder.findRequiredView(source, 2131689737, "field 'mSendButton'");
    target.mSendButton = finder.castView(view, 2131689737, "field 'mSendButton'");
    view = finder.findRequiredView(source, 2131689655, "field 'mEmojiButton'");
    target.mEmojiButton = finder.castView(view, 2131689655, "field 'mEmojiButton'");
    view = finder.findRequiredView(source, 2131689702, "field 'mEmojiGridContainer'");
    target.mEmojiGridContainer = finder.castView(view, 2131689702, "field 'mEmojiGridContainer'");
    view = finder.findRequiredView(source, 2131690092, "field 'mBtnSentPicture' and method 'onSentPictureClick'");
    target.mBtnSentPicture = finder.castView(view, 2131690092, "field 'mBtnSentPicture'");
    // Picture button taps go to onSentPictureClick. DebouncingOnClickListener drops rapid repeat
    // taps.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onSentPictureClick();
        }
      });
  }

  /**
   * Clears the field references only; the click listener stays on the view.
   */
  @Override public void reset(T target) {
    target.mInputField = null;
    target.mSendButton = null;
    target.mEmojiButton = null;
    target.mEmojiGridContainer = null;
    target.mBtnSentPicture = null;
  }
}
