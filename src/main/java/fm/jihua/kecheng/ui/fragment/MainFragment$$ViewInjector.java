/*
 * Attaches MainFragment's views from an inflated layout to its package-visible fields and wires
 * their click handlers, then clears those fields on reset. inject looks up each id, casts the view
 * when the field has a narrower type than View, and hooks the add-course, semester-date and
 * semester-confirm taps to fragment methods. reset must run when the view is torn down so the
 * fragment drops its view references.
 */
package fm.jihua.kecheng.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class MainFragment$$ViewInjector<T extends MainFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each findRequiredView call throws with the given
    // description if its id is absent, so a layout missing any of these ids fails here rather than
    // later with a null field.
    View view;
    view = finder.findRequiredView(source, R.id.vertical_sliding_view, "field 'verticalSlidingView'");
    target.slidingView = finder.castView(view, R.id.vertical_sliding_view, "field 'verticalSlidingView'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'kechengWeekView'");
    target.weekView = finder.castView(view, R.id.main_content, "field 'kechengWeekView'");
    view = finder.findRequiredView(source, R.id.switch_week_bitmap, "field 'mSwitchWeekAnimationView'");
    target.switchWeekAnimationView = finder.castView(view, R.id.switch_week_bitmap, "field 'mSwitchWeekAnimationView'");
    // This layout stays a plain View, so no cast is needed. A tap on it calls onAddCourseTipClick.
    view = finder.findRequiredView(source, R.id.add_course_tip_layout, "field 'mAddCourseTipLayout' and method 'onClickAddCourseTip'");
    target.addCourseTipLayout = view;
    // The debouncing listener suppresses rapid repeated taps, so a quick double tap runs the
    // fragment handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAddCourseTipClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vacation_layout, "field 'mVacationTipLayout'");
    target.vacationTipLayout = view;
    view = finder.findRequiredView(source, R.id.vacation_set_semester_begin, "field 'mChangeSemesterBeginDateBtn' and method 'onClickSettingNewTermTime'");
    target.changeSemesterBeginDateButton = finder.castView(view, R.id.vacation_set_semester_begin, "field 'mChangeSemesterBeginDateBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openSemesterStartTimeEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.vacation_semester_sure, "field 'mSemesterBeginConfirmBtn' and method 'onClickSemesterConfirm'");
    target.semesterBeginConfirmButton = finder.castView(view, R.id.vacation_semester_sure, "field 'mSemesterBeginConfirmBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.confirmSemesterStart();
      }
    });
    view = finder.findRequiredView(source, R.id.main_add_course_text, "field 'mAddCourseTextView'");
    target.addCourseTextView = finder.castView(view, R.id.main_add_course_text, "field 'mAddCourseTextView'");
    view = finder.findRequiredView(source, R.id.tv_main_holiday_title, "field 'mHolidayTitle'");
    target.holidayTitleView = finder.castView(view, R.id.tv_main_holiday_title, "field 'mHolidayTitle'");
    view = finder.findRequiredView(source, R.id.tv_main_holiday_content, "field 'mHolidayContent'");
    target.holidayContentView = finder.castView(view, R.id.tv_main_holiday_content, "field 'mHolidayContent'");
    // This icon has no field. It only shares the add-course tip's click handler, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_main_add_course_icon, "method 'onClickAddCourseTip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAddCourseTipClick();
      }
    });
  }

  /**
   * Nulls the ten fields that inject sets. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.slidingView = null;
    target.weekView = null;
    target.switchWeekAnimationView = null;
    target.addCourseTipLayout = null;
    target.vacationTipLayout = null;
    target.changeSemesterBeginDateButton = null;
    target.semesterBeginConfirmButton = null;
    target.addCourseTextView = null;
    target.holidayTitleView = null;
    target.holidayContentView = null;
  }
}
