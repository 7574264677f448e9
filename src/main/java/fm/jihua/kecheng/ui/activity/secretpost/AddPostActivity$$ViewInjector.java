/*
 * Binds the post screen's views to the activity's fields and wires their click handlers, using a
 * ButterKnife finder that throws when any required view id is absent. inject must run after the
 * content view is set, because it looks the views up in the source. reset nulls every field that
 * inject assigned. Each click goes through a debouncing listener that forwards to a method on the
 * activity: the two tabs share onTabClick, the two vote images share onPicVotePicClick, and the
 * main image and the emoji button each have their own handler.
 */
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
import fm.jihua.kecheng.R;

public class AddPostActivity$$ViewInjector<T extends AddPostActivity> implements Injector<T> {
  /**
   * Each step finds the required view and then casts it to the field's declared type; the
   * description string is used only for the error message when the lookup or the cast fails.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_keyboard_container, "field 'mLayoutKeyboardContainer'");
    target.keyboardContainer = finder.castView(view, R.id.layout_keyboard_container, "field 'mLayoutKeyboardContainer'");
    view = finder.findRequiredView(source, R.id.layout_bottom_bar, "field 'mLayoutBottomBar'");
    target.bottomBar = finder.castView(view, R.id.layout_bottom_bar, "field 'mLayoutBottomBar'");
    view = finder.findRequiredView(source, R.id.tv_left_tab, "field 'mTvLeftTab' and method 'onTabClick'");
    target.leftTab = finder.castView(view, R.id.tv_left_tab, "field 'mTvLeftTab'");
    // Both tabs route to the same handler, which tells them apart by comparing the clicked view
    // with leftTab and rightTab, so both fields must be assigned before a click can arrive.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onTabClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_right_tab, "field 'mTvRightTab' and method 'onTabClick'");
    target.rightTab = finder.castView(view, R.id.tv_right_tab, "field 'mTvRightTab'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onTabClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.input_field, "field 'mChatInput'");
    target.chatInput = finder.castView(view, R.id.input_field, "field 'mChatInput'");
    view = finder.findRequiredView(source, R.id.photo_view, "field 'mIvImage' and method 'onImageClick'");
    target.imageView = finder.castView(view, R.id.photo_view, "field 'mIvImage'");
    // A tap on the main picture opens the picture options menu rather than a method named after
    // the image.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.showImageOptions();
        }
      });
    view = finder.findRequiredView(source, R.id.gif_tag, "field 'mIvGifTag'");
    target.gifTag = finder.castView(view, R.id.gif_tag, "field 'mIvGifTag'");
    view = finder.findRequiredView(source, R.id.remain_count, "field 'mRemainCount'");
    target.remainCount = finder.castView(view, R.id.remain_count, "field 'mRemainCount'");
    view = finder.findRequiredView(source, R.id.add_pic_vote_view, "field 'mAddPicVoteView'");
    // Kept as a plain View with no cast, since the activity only toggles its visibility when the
    // mode changes.
    target.voteView = view;
    view = finder.findRequiredView(source, R.id.picture_vote_left_text_view, "field 'mEtPicVoteLeft'");
    target.leftVoteInput = finder.castView(view, R.id.picture_vote_left_text_view, "field 'mEtPicVoteLeft'");
    view = finder.findRequiredView(source, R.id.picture_vote_right_text_view, "field 'mEtPicVoteRight'");
    target.rightVoteInput = finder.castView(view, R.id.picture_vote_right_text_view, "field 'mEtPicVoteRight'");
    view = finder.findRequiredView(source, R.id.picture_vote_left_image_view, "field 'mIvPicVoteLeft' and method 'onPicVotePicClick'");
    target.leftVoteImage = finder.castView(view, R.id.picture_vote_left_image_view, "field 'mIvPicVoteLeft'");
    // Both vote pictures share onPicVotePicClick, which treats the left image as the left option
    // and any other view as the right one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onPicVotePicClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_pic_vote_pic_gop, "field 'mIvPicVotePicGop'");
    target.picVoteDivider = finder.castView(view, R.id.iv_pic_vote_pic_gop, "field 'mIvPicVotePicGop'");
    view = finder.findRequiredView(source, R.id.picture_vote_right_image_view, "field 'mIvPicVoteRight' and method 'onPicVotePicClick'");
    target.rightVoteImage = finder.castView(view, R.id.picture_vote_right_image_view, "field 'mIvPicVoteRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onPicVotePicClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.check_box, "field 'mCheckBox'");
    target.anonymousCheckBox = finder.castView(view, R.id.check_box, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.emoji_button, "field 'mEmojiButton' and method 'onEmojiClick'");
    target.emojiButton = finder.castView(view, R.id.emoji_button, "field 'mEmojiButton'");
    // The emoji button toggles the emoji panel through the activity's keyboard manager.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onEmojiClick();
        }
      });
  }

  /**
   * Nulls every field that inject assigned, so the activity no longer holds the view references;
   * the click listeners set on the views stay in place.
   */
  @Override public void reset(T target) {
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
