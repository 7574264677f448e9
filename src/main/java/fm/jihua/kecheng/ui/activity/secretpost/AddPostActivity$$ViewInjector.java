package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class AddPostActivity$$ViewInjector<T extends AddPostActivity> implements Injector<T> {
  /**
   * Binds each view by id and attaches click handlers. findRequiredView fails when a view is
   * absent from the layout, so every field below is non-null after inject.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689658, "field 'mLayoutKeyboardContainer'");
    target.keyboardContainer = finder.castView(view, 2131689658, "field 'mLayoutKeyboardContainer'");
    view = finder.findRequiredView(source, 2131689654, "field 'mLayoutBottomBar'");
    target.bottomBar = finder.castView(view, 2131689654, "field 'mLayoutBottomBar'");
    view = finder.findRequiredView(source, 2131689662, "field 'mTvLeftTab' and method 'onTabClick'");
    target.leftTab = finder.castView(view, 2131689662, "field 'mTvLeftTab'");
    // Debounced: a second click before the next frame is dropped, so a double tap triggers one tab
    // switch.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onTabClick(v);
        }
      });
    // Both tabs share onTabClick, which tells them apart by the clicked view.
    view = finder.findRequiredView(source, 2131689663, "field 'mTvRightTab' and method 'onTabClick'");
    target.rightTab = finder.castView(view, 2131689663, "field 'mTvRightTab'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onTabClick(v);
        }
      });
    view = finder.findRequiredView(source, 2131689739, "field 'mChatInput'");
    target.chatInput = finder.castView(view, 2131689739, "field 'mChatInput'");
    view = finder.findRequiredView(source, 2131689959, "field 'mIvImage' and method 'onImageClick'");
    target.imageView = finder.castView(view, 2131689959, "field 'mIvImage'");
    // A tap on the image preview opens showImageOptions.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.showImageOptions();
        }
      });
    view = finder.findRequiredView(source, 2131690451, "field 'mIvGifTag'");
    target.gifTag = finder.castView(view, 2131690451, "field 'mIvGifTag'");
    view = finder.findRequiredView(source, 2131689741, "field 'mRemainCount'");
    target.remainCount = finder.castView(view, 2131689741, "field 'mRemainCount'");
    view = finder.findRequiredView(source, 2131690532, "field 'mAddPicVoteView'");
    // Kept as a plain View because only its visibility is changed.
    target.voteView = view;
    view = finder.findRequiredView(source, 2131690520, "field 'mEtPicVoteLeft'");
    target.leftVoteInput = finder.castView(view, 2131690520, "field 'mEtPicVoteLeft'");
    view = finder.findRequiredView(source, 2131690521, "field 'mEtPicVoteRight'");
    target.rightVoteInput = finder.castView(view, 2131690521, "field 'mEtPicVoteRight'");
    view = finder.findRequiredView(source, 2131690522, "field 'mIvPicVoteLeft' and method 'onPicVotePicClick'");
    target.leftVoteImage = finder.castView(view, 2131690522, "field 'mIvPicVoteLeft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onPicVotePicClick(v);
        }
      });
    view = finder.findRequiredView(source, 2131690526, "field 'mIvPicVotePicGop'");
    target.picVoteDivider = finder.castView(view, 2131690526, "field 'mIvPicVotePicGop'");
    view = finder.findRequiredView(source, 2131690527, "field 'mIvPicVoteRight' and method 'onPicVotePicClick'");
    target.rightVoteImage = finder.castView(view, 2131690527, "field 'mIvPicVoteRight'");
    // Both vote images route to onPicVotePicClick, which compares the view with leftVoteImage.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onPicVotePicClick(v);
        }
      });
    view = finder.findRequiredView(source, 2131689656, "field 'mCheckBox'");
    target.anonymousCheckBox = finder.castView(view, 2131689656, "field 'mCheckBox'");
    view = finder.findRequiredView(source, 2131689655, "field 'mEmojiButton' and method 'onEmojiClick'");
    target.emojiButton = finder.castView(view, 2131689655, "field 'mEmojiButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onEmojiClick();
        }
      });
  }

  @Override public void reset(T target) {
    // Clears every bound field, so the views must not be used after this.
    target.keyboardContainer = null;
    target.bottomBar = null;
    target.leftTab = null;
    target.rightTab = null;
    target.chatInput = null;
    target.imageView = null;
    target.gifTag = null;
    target.remainCount = null;
    target.voteView = null;
    target.leftVoteInput = null;
    target.rightVoteInput = null;
    target.leftVoteImage = null;
    target.picVoteDivider = null;
    target.rightVoteImage = null;
    target.anonymousCheckBox = null;
    target.emojiButton = null;
  }
}
