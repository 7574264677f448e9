/*
 * Binds the profile screen's views to MyProfileActivity fields and wires its avatar clicks. inject
 * looks up each id in the source through the ButterKnife Finder, casts the view to the field's
 * type and stores it on the target. The header avatar and five further ids get debounced listeners
 * that all forward to target.onClick. The same six views are also gathered, header avatar first,
 * into avatarViews. reset nulls every field inject set and leaves the listeners in place.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.CachedImageView;

public class MyProfileActivity$$ViewInjector<T extends MyProfileActivity> implements Injector<T> {
  /**
   * Each findRequiredView fails with an exception carrying its description string when the id is
   * absent, so the layout must contain every id listed here. The strings only feed those error
   * messages.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    target.studentMedalTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_student_medal, "field 'tv_student_medal'"), R.id.tv_student_medal, "field 'tv_student_medal'");
    target.nameTextView = finder.castView((View) finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'"), R.id.name_text_view, "field 'mNameTextView'");
    View view;
    // The header avatar is both a field and a click target, so the found view is kept in a local
    // and used for both the cast and the listener.
    view = finder.findRequiredView(source, R.id.avatar_image_view, "field 'mAvatarImageView' and method 'onClick'");
    target.avatarImageView = finder.castView(view, R.id.avatar_image_view, "field 'mAvatarImageView'");
    // DebouncingOnClickListener drops a click that arrives while a previous one is still pending,
    // so a quick double tap opens the gallery only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.campusAmbassadorTextView = finder.castView((View) finder.findRequiredView(source, R.id.campus_ambassador_text_view, "field 'mCampusAmbassadorTextView'"), R.id.campus_ambassador_text_view, "field 'mCampusAmbassadorTextView'");
    target.boardOwnerTextView = finder.castView((View) finder.findRequiredView(source, R.id.board_owner_text_view, "field 'mBoardOwnerTextView'"), R.id.board_owner_text_view, "field 'mBoardOwnerTextView'");
    target.privacyInfoParent = (View) finder.findRequiredView(source, R.id.privacy_info_parent, "field 'mPrivacyInfoParent'");
    target.friendsParent = (View) finder.findRequiredView(source, R.id.friends_parent, "field 'mFriendsParent'");
    target.coursesParent = (View) finder.findRequiredView(source, R.id.courses_parent, "field 'mCoursesParent'");
    target.friendsTextView = finder.castView((View) finder.findRequiredView(source, R.id.friends, "field 'mFriends'"), R.id.friends, "field 'mFriends'");
    target.coursesTextView = finder.castView((View) finder.findRequiredView(source, R.id.courses, "field 'mCourses'"), R.id.courses, "field 'mCourses'");
    // These five ids have no field of their own. They are reached only through avatarViews and
    // share the same onClick handler.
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
    // Order matters: a view's list index is its avatar index. MyProfileActivity.onClick uses
    // indexOf to turn a tapped view into a gallery position, with the header avatar at 0 and the
    // five extra views at 1 to 5.
    target.avatarViews = Finder.listOf((CachedImageView) finder.findRequiredView(source, R.id.avatar_image_view, "field 'avatarsList'"), (CachedImageView) finder.findRequiredView(source, 2131690718, "field 'avatarsList'"), (CachedImageView) finder.findRequiredView(source, 2131690719, "field 'avatarsList'"), (CachedImageView) finder.findRequiredView(source, 2131690720, "field 'avatarsList'"), (CachedImageView) finder.findRequiredView(source, 2131690721, "field 'avatarsList'"), (CachedImageView) finder.findRequiredView(source, 2131690722, "field 'avatarsList'"));
  }

  /**
   * Clears only the bound fields; the listeners attached in inject stay on the views.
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
