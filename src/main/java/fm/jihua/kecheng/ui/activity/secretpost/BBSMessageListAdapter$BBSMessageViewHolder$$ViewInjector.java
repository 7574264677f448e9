/*
 * Binds the seven views of a message row to a BBSMessageViewHolder, and clears them again. inject
 * looks up each id in the given source through the Finder, casts the view to the field's type and
 * assigns it. reset nulls the same fields. BBSMessageViewHolder.bindViews reaches this class
 * through ButterKnife.inject, so the holder's fields are only usable after that call.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.secretpost.BBSMessageListAdapter.BBSMessageViewHolder;

// ButterKnife finds this class by the holder's class name plus "$$ViewInjector"
public class BBSMessageListAdapter$BBSMessageViewHolder$$ViewInjector<T extends BBSMessageViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a row layout that lacks any of these ids makes inject throw
   * instead of leaving a null field; the quoted string only names the field in that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatarImageView'");
    target.avatarImageView = finder.castView(view, R.id.avatar, "field 'mAvatarImageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'mNameTextView'");
    target.nameTextView = finder.castView(view, R.id.name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeTextView'");
    target.timeTextView = finder.castView(view, R.id.time, "field 'mTimeTextView'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mContentTextView'");
    target.contentTextView = finder.castView(view, R.id.tv_content, "field 'mContentTextView'");
    view = finder.findRequiredView(source, R.id.commen_text_view, "field 'mCommenTextView'");
    target.commentTextView = finder.castView(view, R.id.commen_text_view, "field 'mCommenTextView'");
    view = finder.findRequiredView(source, R.id.msg_image_view, "field 'mMsgImageView'");
    target.msgImageView = finder.castView(view, R.id.msg_image_view, "field 'mMsgImageView'");
    view = finder.findRequiredView(source, R.id.comment_divider, "field 'mCommentDivider'");
    target.commentDivider = finder.castView(view, R.id.comment_divider, "field 'mCommentDivider'");
  }

  /**
   * Nulls exactly the seven fields inject sets, so the holder no longer references the row's
   * views.
   */
  @Override public void reset(T target) {
    target.avatarImageView = null;
    target.nameTextView = null;
    target.timeTextView = null;
    target.contentTextView = null;
    target.commentTextView = null;
    target.msgImageView = null;
    target.commentDivider = null;
  }
}
