/*
 * Wires the views of BBSMyProfileActivity: avatar, name, score, received comment and praise
 * counts, and the post and comment counts with their containers. inject looks up each id, casts it
 * to the field's type and assigns it, then attaches click listeners that call onMyPostClick,
 * onMyCommentClick and onRuleClick. reset nulls the nine fields but leaves the listeners on their
 * views. The activity's ButterKnife.inject(this) in onCreate reaches this class, after the layout
 * is set.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

// ButterKnife finds this class by the activity's class name plus "$$ViewInjector"
public class BBSMyProfileActivity$$ViewInjector<T extends BBSMyProfileActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so the layout must contain all ten ids or inject throws.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.nameView = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.point, "field 'mPoint'");
    target.pointView = finder.castView(view, R.id.point, "field 'mPoint'");
    view = finder.findRequiredView(source, R.id.received_comment, "field 'mReceivedComment'");
    target.receivedCommentView = finder.castView(view, R.id.received_comment, "field 'mReceivedComment'");
    view = finder.findRequiredView(source, R.id.received_praise, "field 'mReceivedPraise'");
    target.receivedPraiseView = finder.castView(view, R.id.received_praise, "field 'mReceivedPraise'");
    view = finder.findRequiredView(source, R.id.mypost_count, "field 'mMYPostCount'");
    target.myPostCountView = finder.castView(view, R.id.mypost_count, "field 'mMYPostCount'");
    view = finder.findRequiredView(source, R.id.my_comment_count, "field 'mMyCommentCount'");
    target.myCommentCountView = finder.castView(view, R.id.my_comment_count, "field 'mMyCommentCount'");
    // The post-count container is both a field and the click target for opening the user's posts.
    view = finder.findRequiredView(source, R.id.mypost_count_parent, "field 'mMYPostCountParent' and method 'onMyPostClick'");
    target.myPostCountParent = finder.castView(view, R.id.mypost_count_parent, "field 'mMYPostCountParent'");
    // DebouncingOnClickListener drops a click that arrives while the previous one is still being
    // debounced, so a quick double tap starts one screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMyPostClick();
        }
      });
    // Same pattern as the post container, opening the user's comments instead.
    view = finder.findRequiredView(source, R.id.my_comment_count_parent, "field 'mMyCommentCountParent' and method 'onMyCommentClick'");
    target.myCommentCountParent = finder.castView(view, R.id.my_comment_count_parent, "field 'mMyCommentCountParent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMyCommentClick();
        }
      });
    // The rule view is only a click target with no field, so reset has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.on_rule_click, "method 'onRuleClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRuleClick();
        }
      });
  }

  /**
   * Clears the fields only; the three click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.avatarView = null;
    target.nameView = null;
    target.pointView = null;
    target.receivedCommentView = null;
    target.receivedPraiseView = null;
    target.myPostCountView = null;
    target.myCommentCountView = null;
    target.myPostCountParent = null;
    target.myCommentCountParent = null;
  }
}
