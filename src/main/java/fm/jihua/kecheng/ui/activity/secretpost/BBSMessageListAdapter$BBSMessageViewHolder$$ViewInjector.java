package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.ui.activity.secretpost.BBSMessageListAdapter.BBSMessageViewHolder;

// ButterKnife finds this class by the holder's class name plus "$$ViewInjector"
public class BBSMessageListAdapter$BBSMessageViewHolder$$ViewInjector<T extends BBSMessageViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up by id in the inflated row. findRequiredView throws if an id is missing,
   * and castView throws if the view is not of the field's type. The quoted text appears only in
   * those error messages.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689669, "field 'mAvatarImageView'");
    target.avatarImageView = finder.castView(view, 2131689669, "field 'mAvatarImageView'");
    view = finder.findRequiredView(source, 2131689670, "field 'mNameTextView'");
    target.nameTextView = finder.castView(view, 2131689670, "field 'mNameTextView'");
    view = finder.findRequiredView(source, 2131689745, "field 'mTimeTextView'");
    target.timeTextView = finder.castView(view, 2131689745, "field 'mTimeTextView'");
    view = finder.findRequiredView(source, 2131689857, "field 'mContentTextView'");
    target.contentTextView = finder.castView(view, 2131689857, "field 'mContentTextView'");
    view = finder.findRequiredView(source, 2131690075, "field 'mCommenTextView'");
    target.commentTextView = finder.castView(view, 2131690075, "field 'mCommenTextView'");
    view = finder.findRequiredView(source, 2131690073, "field 'mMsgImageView'");
    target.msgImageView = finder.castView(view, 2131690073, "field 'mMsgImageView'");
    view = finder.findRequiredView(source, 2131690074, "field 'mCommentDivider'");
    target.commentDivider = finder.castView(view, 2131690074, "field 'mCommentDivider'");
  }

  /**
   * Clears the holder's view references so the holder no longer keeps the row's views.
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
