/*
 * Binds the settings screen's views to the activity's fields and wires five clickable rows to the
 * activity's handler methods, then clears those fields again on reset. inject walks a fixed list
 * of resource IDs: for each one it looks the view up in source, casts it to the field's declared
 * type and assigns it on the target. The five rows that open pickers get a debounced click
 * listener that forwards to one no-argument handler on the activity. reset sets each of the 19
 * fields that inject assigns back to null.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

/**
 * The bound T extends RemindSettingsActivity lets this class assign the activity's package-private
 * view fields directly, so those fields must stay non-private and keep the names used below.
 */
public class RemindSettingsActivity$$ViewInjector<T extends RemindSettingsActivity> implements ButterKnife.Injector<T> {
  /**
   * Each binding is two steps, findRequiredView and then castView, reusing the one local view
   * variable. The row's click listener is attached right after its cast, while view still points
   * at that row.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the target field. ButterKnife puts it in the error it raises
    // when the ID is absent from the inflated layout or the view has the wrong type, so it should
    // change whenever the field is renamed.
    view = finder.findRequiredView(source, R.id.toggle_before_class, "field 'toggleBeforeClass'");
    target.toggleBeforeClass = finder.castView(view, R.id.toggle_before_class, "field 'toggleBeforeClass'");
    view = finder.findRequiredView(source, R.id.tv_time_mode_before_class_time, "field 'mTimeModeBeforeClassTime'");
    target.mTimeModeBeforeClassTime = finder.castView(view, R.id.tv_time_mode_before_class_time, "field 'mTimeModeBeforeClassTime'");
    view = finder.findRequiredView(source, R.id.toggle_notification, "field 'toggleNotification'");
    target.toggleNotification = finder.castView(view, R.id.toggle_notification, "field 'toggleNotification'");
    view = finder.findRequiredView(source, R.id.tv_notification_time, "field 'notificationTime'");
    target.notificationTime = finder.castView(view, R.id.tv_notification_time, "field 'notificationTime'");
    view = finder.findRequiredView(source, R.id.toggle_class_mute, "field 'toggleClassMute'");
    target.toggleClassMute = finder.castView(view, R.id.toggle_class_mute, "field 'toggleClassMute'");
    view = finder.findRequiredView(source, R.id.tv_time_mode_mute_category, "field 'tv_time_mode_mute_category'");
    target.tv_time_mode_mute_category = finder.castView(view, R.id.tv_time_mode_mute_category, "field 'tv_time_mode_mute_category'");
    // This description names both the field and the click method because this one view feeds both
    // bindings.
    view = finder.findRequiredView(source, R.id.layout_mute_class_category, "field 'layout_mute_class_category' and method 'onTimeModeClassMuteCategoryClick'");
    target.layout_mute_class_category = finder.castView(view, R.id.layout_mute_class_category, "field 'layout_mute_class_category'");
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive before the previous one has
    // been handled, so a fast double tap opens the picker dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        // The clicked View is ignored; the handler takes no arguments and looks up what it needs
        // on the activity.
        target.onTimeModeClassMuteCategoryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.toggle_remind_before_exam, "field 'toggleRemindBeforeExam'");
    target.toggleRemindBeforeExam = finder.castView(view, R.id.toggle_remind_before_exam, "field 'toggleRemindBeforeExam'");
    view = finder.findRequiredView(source, R.id.layout_remind_before_exam, "field 'layoutRemindBeforeExam' and method 'onRemindBeforeExamTimeClick'");
    target.layoutRemindBeforeExam = finder.castView(view, R.id.layout_remind_before_exam, "field 'layoutRemindBeforeExam'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onRemindBeforeExamTimeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_remind_before_exam, "field 'remindBeforeExamTextView'");
    target.remindBeforeExamTextView = finder.castView(view, R.id.tv_remind_before_exam, "field 'remindBeforeExamTextView'");
    view = finder.findRequiredView(source, R.id.toggle_exam_countdown, "field 'toggleExamCountDown'");
    target.toggleExamCountDown = finder.castView(view, R.id.toggle_exam_countdown, "field 'toggleExamCountDown'");
    view = finder.findRequiredView(source, R.id.layout_exam_countdown, "field 'layoutExamCountDown' and method 'onExamCountdownClick'");
    target.layoutExamCountDown = finder.castView(view, R.id.layout_exam_countdown, "field 'layoutExamCountDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onExamCountdownClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_exam_countdown, "field 'examCountDownTextView'");
    target.examCountDownTextView = finder.castView(view, R.id.tv_exam_countdown, "field 'examCountDownTextView'");
    view = finder.findRequiredView(source, R.id.toggle_remind_mute_before_class, "field 'toggleRemindMuteBeforeClass'");
    target.toggleRemindMuteBeforeClass = finder.castView(view, R.id.toggle_remind_mute_before_class, "field 'toggleRemindMuteBeforeClass'");
    view = finder.findRequiredView(source, R.id.layout_remind_mute_before_class, "field 'layout_remind_mute_before_class'");
    target.layout_remind_mute_before_class = finder.castView(view, R.id.layout_remind_mute_before_class, "field 'layout_remind_mute_before_class'");
    // This row opens the before-class minutes picker. Its toggle hides or shows the row, so clicks
    // only reach the handler while the feature is on.
    view = finder.findRequiredView(source, R.id.layout_time_mode_time, "field 'layout_time_mode_time' and method 'onTimeModeBeforeClassTimeClick'");
    target.layout_time_mode_time = finder.castView(view, R.id.layout_time_mode_time, "field 'layout_time_mode_time'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onTimeModeBeforeClassTimeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_time_parent, "field 'mNotificationTimeParent' and method 'onNotificationTimeClick'");
    target.mNotificationTimeParent = finder.castView(view, R.id.notification_time_parent, "field 'mNotificationTimeParent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onNotificationTimeClick();
      }
    });
    // mRoot is the container the activity gives a LayoutTransition, so the rows shown or hidden
    // below it animate.
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.toggle_legal_holiday_notice, "field 'mLegalHolidayNotice'");
    target.mLegalHolidayNotice = finder.castView(view, R.id.toggle_legal_holiday_notice, "field 'mLegalHolidayNotice'");
  }

  /**
   * Only the field references are cleared. The click listeners set in inject stay attached to the
   * views, which still hold a reference to the target.
   */
  @Override public void reset(T target) {
    target.toggleBeforeClass = null;
    target.mTimeModeBeforeClassTime = null;
    target.toggleNotification = null;
    target.notificationTime = null;
    target.toggleClassMute = null;
    target.tv_time_mode_mute_category = null;
    target.layout_mute_class_category = null;
    target.toggleRemindBeforeExam = null;
    target.layoutRemindBeforeExam = null;
    target.remindBeforeExamTextView = null;
    target.toggleExamCountDown = null;
    target.layoutExamCountDown = null;
    target.examCountDownTextView = null;
    target.toggleRemindMuteBeforeClass = null;
    target.layout_remind_mute_before_class = null;
    target.layout_time_mode_time = null;
    target.mNotificationTimeParent = null;
    target.mRoot = null;
    target.mLegalHolidayNotice = null;
  }
}
