/*
 * Binds MeFragment's views and taps to the fragment. inject looks up each required view in source
 * through the Finder and casts it into the matching field of target. For tappable views it also
 * attaches a DebouncingOnClickListener that hands the tapped view to target.click, which tells the
 * sources apart by id. reset nulls the seven fields that inject assigned. inject must run before
 * the fragment reads any of those fields.
 */
package fm.jihua.kecheng.ui.activity.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class MeFragment$$ViewInjector<T extends MeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing rather than returning null; the quoted text
    // names the field in that failure message.
    view = finder.findRequiredView(source, R.id.avatar_image_view, "field 'avatarImageView'");
    target.avatarImageView = finder.castView(view, R.id.avatar_image_view, "field 'avatarImageView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.sub_title_text_view, "field 'subTitleTextView'");
    target.subTitleTextView = finder.castView(view, R.id.sub_title_text_view, "field 'subTitleTextView'");
    // semester_layout is both a field and a tap source, so the one looked-up view is cast into the
    // field and then given a listener.
    view = finder.findRequiredView(source, R.id.semester_layout, "field 'semesterLayout' and method 'click'");
    target.semesterLayout = finder.castView(view, R.id.semester_layout, "field 'semesterLayout'");
    // The debouncing listener drops repeat taps that arrive in quick succession, so one tap opens
    // one screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.remind_mark_container, "field 'mRemindMarkContainer'");
    target.mRemindMarkContainer = finder.castView(view, R.id.remind_mark_container, "field 'mRemindMarkContainer'");
    view = finder.findRequiredView(source, R.id.friend_request_mark, "field 'mFriendRequestMark'");
    target.mFriendRequestMark = finder.castView(view, R.id.friend_request_mark, "field 'mFriendRequestMark'");
    // note_layout, like semester_layout, is kept as a field because deliver changes its
    // visibility, and it is also routed through click.
    view = finder.findRequiredView(source, R.id.note_layout, "field 'mNoteLayout' and method 'click'");
    target.mNoteLayout = finder.castView(view, R.id.note_layout, "field 'mNoteLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    // From here on the views are only tap sources with no field. Several are found by bare numeric
    // ids that click matches with the same numbers, so a change on one side needs the same change
    // on the other.
    view = finder.findRequiredView(source, R.id.click, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, 2131689829, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, 2131689834, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, 2131689836, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, 2131689838, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, 2131689831, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, 2131689846, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  /**
   * Clears only the seven view fields set in inject; the listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.avatarImageView = null;
    target.titleTextView = null;
    target.subTitleTextView = null;
    target.semesterLayout = null;
    target.mRemindMarkContainer = null;
    target.mFriendRequestMark = null;
    target.mNoteLayout = null;
  }
}
