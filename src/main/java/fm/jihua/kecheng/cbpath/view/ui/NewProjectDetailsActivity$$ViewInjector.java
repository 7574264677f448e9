/*
 * Wires the activity's views into its fields. For each view id it finds a required view in
 * `source` and casts it into the matching field of `target`. For the join, show-all-task and
 * show-all-introduction views it also attaches a click listener that forwards to `target.onClick`.
 * `reset` clears the same ten fields, so the target stops holding view references once it is
 * released.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class NewProjectDetailsActivity$$ViewInjector<T extends NewProjectDetailsActivity> implements Injector<T> {
  /**
   * The local `view` is reassigned on each lookup, so each `setOnClickListener` call has to come
   * directly after its own `findRequiredView` to land on the right view.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` fails injection when the id is missing from the layout rather than
    // leaving the field null; the quoted text only appears in that failure message.
    view = finder.findRequiredView(source, R.id.project_text, "field 'mProjectText'");
    // `castView` converts the found view to the field's declared type, e.g. `TextView` here and
    // `LinearLayout` for `todayCheckinLayout`.
    target.projectText = finder.castView(view, R.id.project_text, "field 'mProjectText'");
    view = finder.findRequiredView(source, R.id.user_num_text, "field 'mUserNumText'");
    target.userNumText = finder.castView(view, R.id.user_num_text, "field 'mUserNumText'");
    view = finder.findRequiredView(source, R.id.join_text, "field 'mJoinText' and method 'onClick'");
    target.joinText = finder.castView(view, R.id.join_text, "field 'mJoinText'");
    // The debouncing listener collapses rapid repeated taps, so one burst of taps on the join view
    // triggers a single join request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          // All three listeners call the same `onClick`, which tells the views apart by `getId()`.
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cbpath_horizontal_list_view, "field 'mUserListView'");
    target.userListView = finder.castView(view, R.id.cbpath_horizontal_list_view, "field 'mUserListView'");
    view = finder.findRequiredView(source, R.id.chickin_num_text, "field 'mChickinNumText'");
    target.checkinNumText = finder.castView(view, R.id.chickin_num_text, "field 'mChickinNumText'");
    view = finder.findRequiredView(source, R.id.show_all_task_text, "field 'mShowAllTaskText' and method 'onClick'");
    target.showAllTaskText = finder.castView(view, R.id.show_all_task_text, "field 'mShowAllTaskText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.min_tv, "field 'mMinText'");
    target.minText = finder.castView(view, R.id.min_tv, "field 'mMinText'");
    view = finder.findRequiredView(source, R.id.max_tv, "field 'mMaxText'");
    target.maxText = finder.castView(view, R.id.max_tv, "field 'mMaxText'");
    view = finder.findRequiredView(source, R.id.show_all_introducation_tv, "field 'mShowAllIntroducationTv' and method 'onClick'");
    target.showAllIntroductionText = finder.castView(view, R.id.show_all_introducation_tv, "field 'mShowAllIntroducationTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.today_checkin_layout, "field 'mTodayCheckinLayout'");
    target.todayCheckinLayout = finder.castView(view, R.id.today_checkin_layout, "field 'mTodayCheckinLayout'");
  }

  /**
   * Nulls exactly the fields `inject` set; the click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.projectText = null;
    target.userNumText = null;
    target.joinText = null;
    target.userListView = null;
    target.checkinNumText = null;
    target.showAllTaskText = null;
    target.minText = null;
    target.maxText = null;
    target.showAllIntroductionText = null;
    target.todayCheckinLayout = null;
  }
}
