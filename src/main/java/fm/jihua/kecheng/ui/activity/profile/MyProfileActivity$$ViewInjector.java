package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.ui.widget.CachedImageView;

/**
 * View binder for MyProfileActivity. inject finds each bound view by resource id in source and
 * assigns it to the target field. findRequiredView fails when a view is missing, and its message
 * names the field or method.
 */
public class MyProfileActivity$$ViewInjector<T extends MyProfileActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    target.studentMedalTextView = finder.castView((View) finder.findRequiredView(source, 2131690734, "field 'tv_student_medal'"), 2131690734, "field 'tv_student_medal'");
    target.nameTextView = finder.castView((View) finder.findRequiredView(source, 2131689768, "field 'mNameTextView'"), 2131689768, "field 'mNameTextView'");
    View view;
    // The main avatar view is both a field and a click target, so one lookup serves both.
    view = finder.findRequiredView(source, 2131689824, "field 'mAvatarImageView' and method 'onClick'");
    target.avatarImageView = finder.castView(view, 2131689824, "field 'mAvatarImageView'");
    // DebouncingOnClickListener drops a click that follows another too closely. Every avatar click
    // goes to target.onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.campusAmbassadorTextView = finder.castView((View) finder.findRequiredView(source, 2131690736, "field 'mCampusAmbassadorTextView'"), 2131690736, "field 'mCampusAmbassadorTextView'");
    target.boardOwnerTextView = finder.castView((View) finder.findRequiredView(source, 2131690735, "field 'mBoardOwnerTextView'"), 2131690735, "field 'mBoardOwnerTextView'");
    target.privacyInfoParent = (View) finder.findRequiredView(source, 2131690744, "field 'mPrivacyInfoParent'");
    target.friendsParent = (View) finder.findRequiredView(source, 2131690737, "field 'mFriendsParent'");
    target.coursesParent = (View) finder.findRequiredView(source, 2131690742, "field 'mCoursesParent'");
    target.friendsTextView = finder.castView((View) finder.findRequiredView(source, 2131690598, "field 'mFriends'"), 2131690598, "field 'mFriends'");
    target.coursesTextView = finder.castView((View) finder.findRequiredView(source, 2131689647, "field 'mCourses'"), 2131689647, "field 'mCourses'");
    // The other five avatar views only forward clicks here. As fields they are reached through
    // avatarViews below.
    view = finder.findRequiredView(source, 2131690718, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131690719, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131690720, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131690721, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131690722, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The order of this list is the avatar index: the main avatar is slot 0, which refreshAvatars
    // and onClick rely on. Its id appears again here, so avatarImageView and avatarViews.get(0)
    // are the same view.
    target.avatarViews = Finder.listOf((CachedImageView) finder.findRequiredView(source, 2131689824, "field 'avatarsList'"), (CachedImageView) finder.findRequiredView(source, 2131690718, "field 'avatarsList'"), (CachedImageView) finder.findRequiredView(source, 2131690719, "field 'avatarsList'"), (CachedImageView) finder.findRequiredView(source, 2131690720, "field 'avatarsList'"), (CachedImageView) finder.findRequiredView(source, 2131690721, "field 'avatarsList'"), (CachedImageView) finder.findRequiredView(source, 2131690722, "field 'avatarsList'"));
  }

  /**
   * Clears every field set in inject so the target holds no views after reset.
   */
  @Override public void reset(T target) {
    target.studentMedalTextView = null;
    target.nameTextView = null;
    target.avatarImageView = null;
    target.campusAmbassadorTextView = null;
    target.boardOwnerTextView = null;
    target.privacyInfoParent = null;
    target.friendsParent = null;
    target.coursesParent = null;
    target.friendsTextView = null;
    target.coursesTextView = null;
    target.avatarViews = null;
  }
}
