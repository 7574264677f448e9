package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds each field by view id. findRequiredView fails as soon as any id is missing from the
 * layout, so every view must exist in the activity's layout.
 */
public class BBSCreateNewCommentActivity$$ViewInjector<T extends BBSCreateNewCommentActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689739, "field 'mEditText'");
    target.editText = finder.castView(view, 2131689739, "field 'mEditText'");
    view = finder.findRequiredView(source, 2131689656, "field 'mCheckBox'");
    target.checkBox = finder.castView(view, 2131689656, "field 'mCheckBox'");
    view = finder.findRequiredView(source, 2131689655, "field 'mEmojiButton' and method 'onEmojiClick'");
    target.emojiButton = finder.castView(view, 2131689655, "field 'mEmojiButton'");
    // Emoji button clicks are debounced before reaching onEmojiClick, so rapid taps don't toggle
    // the panel twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onEmojiClick();
        }
      });
    view = finder.findRequiredView(source, 2131689658, "field 'mEmojiContainerFrameLayout'");
    target.emojiContainer = finder.castView(view, 2131689658, "field 'mEmojiContainerFrameLayout'");
    view = finder.findRequiredView(source, 2131689741, "field 'mRemainCount'");
    target.remainCountView = finder.castView(view, 2131689741, "field 'mRemainCount'");
    view = finder.findRequiredView(source, 2131689959, "field 'mImageView'");
    target.imageView = finder.castView(view, 2131689959, "field 'mImageView'");
  }

  /**
   * Drops all view references so the target no longer holds the views.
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
