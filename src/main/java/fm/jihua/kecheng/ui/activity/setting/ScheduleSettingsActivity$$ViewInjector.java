/*
 * Binds the settings screen's views and click handlers for a ScheduleSettingsActivity target.
 * inject looks up four TextViews by id and stores them in the target's fields. It then attaches
 * click listeners to five layout views, and each listener forwards to one of the target's handler
 * methods. reset clears the four view fields again. inject must run after the target's layout
 * exists, because every lookup is required.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class ScheduleSettingsActivity$$ViewInjector<T extends ScheduleSettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the binding in that failure message.
    view = finder.findRequiredView(source, R.id.slot_length, "field 'timeSlotLength'");
    target.timeSlotLength = finder.castView(view, R.id.slot_length, "field 'timeSlotLength'");
    view = finder.findRequiredView(source, R.id.week_start, "field 'weekStartTextView'");
    target.weekStartTextView = finder.castView(view, R.id.week_start, "field 'weekStartTextView'");
    view = finder.findRequiredView(source, R.id.current_week, "field 'mCurrentTextView'");
    target.currentWeekTextView = finder.castView(view, R.id.current_week, "field 'mCurrentTextView'");
    view = finder.findRequiredView(source, R.id.courses_display, "field 'mCoursesDisplayTextView'");
    target.coursesDisplayTextView = finder.castView(view, R.id.courses_display, "field 'mCoursesDisplayTextView'");
    view = finder.findRequiredView(source, R.id.current_week_layout, "method 'onCurrentWeekClick'");
    // DebouncingOnClickListener filters repeated rapid clicks, so a quick double tap does not open
    // two dialogs or start the same activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onCurrentWeekClick();
      }
    });
    view = finder.findRequiredView(source, R.id.time_mode, "method 'onTimeModeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onTimeModeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.week_start_layout, "method 'onSetWeekStartClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSetWeekStartClick();
      }
    });
    view = finder.findRequiredView(source, R.id.slot_length_layout, "method 'onTimeSlotLengthClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onTimeSlotLengthClick();
      }
    });
    view = finder.findRequiredView(source, R.id.courses_display_layout, "method 'onCoursesDisplayClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onCoursesDisplayClick();
      }
    });
  }

  /**
   * Only the four field bindings are cleared; the click listeners set in inject stay attached to
   * their views.
   */
  @Override public void reset(T target) {
    target.timeSlotLength = null;
    target.weekStartTextView = null;
    target.currentWeekTextView = null;
    target.coursesDisplayTextView = null;
  }
}
