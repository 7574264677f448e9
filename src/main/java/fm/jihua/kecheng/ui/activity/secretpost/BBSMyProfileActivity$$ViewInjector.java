package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// ButterKnife finds this class by the activity's class name plus "$$ViewInjector"
public class BBSMyProfileActivity$$ViewInjector<T extends BBSMyProfileActivity> implements ButterKnife.Injector<T> {
  /**
   * Fields are assigned directly, so the activity's view fields must not be private. Each lookup
   * throws if its id is missing or the view has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689669, "field 'mAvatar'");
    target.avatarView = finder.castView(view, 2131689669, "field 'mAvatar'");
    view = finder.findRequiredView(source, 2131689670, "field 'mName'");
    target.nameView = finder.castView(view, 2131689670, "field 'mName'");
    view = finder.findRequiredView(source, 2131689671, "field 'mPoint'");
    target.pointView = finder.castView(view, 2131689671, "field 'mPoint'");
    view = finder.findRequiredView(source, 2131689673, "field 'mReceivedComment'");
    target.receivedCommentView = finder.castView(view, 2131689673, "field 'mReceivedComment'");
    view = finder.findRequiredView(source, 2131689674, "field 'mReceivedPraise'");
    target.receivedPraiseView = finder.castView(view, 2131689674, "field 'mReceivedPraise'");
    view = finder.findRequiredView(source, 2131689676, "field 'mMYPostCount'");
    target.myPostCountView = finder.castView(view, 2131689676, "field 'mMYPostCount'");
    view = finder.findRequiredView(source, 2131689678, "field 'mMyCommentCount'");
    target.myCommentCountView = finder.castView(view, 2131689678, "field 'mMyCommentCount'");
    view = finder.findRequiredView(source, 2131689675, "field 'mMYPostCountParent' and method 'onMyPostClick'");
    target.myPostCountParent = finder.castView(view, 2131689675, "field 'mMYPostCountParent'");
    // DebouncingOnClickListener ignores repeat clicks until its posted re-enable runs, so a quick
    // double tap starts only one activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMyPostClick();
        }
      });
    view = finder.findRequiredView(source, 2131689677, "field 'mMyCommentCountParent' and method 'onMyCommentClick'");
    target.myCommentCountParent = finder.castView(view, 2131689677, "field 'mMyCommentCountParent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMyCommentClick();
        }
      });
    // This view is only a click target with no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, 2131689672, "method 'onRuleClick'");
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
   * Only the fields are nulled; the click listeners stay set on the views.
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
