/*
 * Connects TableSettingActivity to its layout by filling seven view fields and routing clicks on
 * six rows to the activity's onClick. The seven-day row is looked up once and serves both as the
 * mSevenDayLayout field and as a click source. Each clickable view is kept in a field so unbind
 * can detach its listener. Construction needs the content view already set, and unbind may run
 * only once.
 */
package fm.jihua.kecheng.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class TableSettingActivity_ViewBinding implements Unbinder {
  private TableSettingActivity target;

  private View sevenDayLayoutView;

  private View currentWeekLayoutView;

  private View timeSlotLayoutView;

  private View coursesEverydayLayoutView;

  private View hideCourseLayoutView;

  private View firstDayLayoutView;

  /**
   * Uses the decor view as the lookup root, so this must run after setContentView.
   */
  @UiThread
  public TableSettingActivity_ViewBinding(TableSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TableSettingActivity_ViewBinding(final TableSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    // Each lookup throws when the id is missing or the view is not a TextView, and names the field
    // in its message.
    target.mCurrentWeekTx = Utils.findRequiredViewAsType(source, R.id.current_week_tx, "field 'mCurrentWeekTx'", TextView.class);
    target.mCoursesEverydayTx = Utils.findRequiredViewAsType(source, R.id.courses_everyday_tx, "field 'mCoursesEverydayTx'", TextView.class);
    target.mSevenDayTx = Utils.findRequiredViewAsType(source, R.id.seven_day_tx, "field 'mSevenDayTx'", TextView.class);
    target.mHideCourseTx = Utils.findRequiredViewAsType(source, R.id.hide_course_tx, "field 'mHideCourseTx'", TextView.class);
    target.mFirstDayTx = Utils.findRequiredViewAsType(source, R.id.first_day_tx, "field 'mFirstDayTx'", TextView.class);
    // One lookup serves both the field and the click binding; castView checks that the view is a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.seven_day_layout, "field 'mSevenDayLayout' and method 'onClick'");
    target.mSevenDayLayout = Utils.castView(view, R.id.seven_day_layout, "field 'mSevenDayLayout'", RelativeLayout.class);
    sevenDayLayoutView = view;
    // A repeat tap that arrives before the previous click is handled is dropped, so one quick
    // double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.current_week_layout, "method 'onClick'");
    currentWeekLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // time_slot_layout and courses_everyday_layout are separate views with separate listeners, and
    // onClick tells them apart by id.
    view = Utils.findRequiredView(source, R.id.time_slot_layout, "method 'onClick'");
    timeSlotLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.courses_everyday_layout, "method 'onClick'");
    coursesEverydayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_course_layout, "method 'onClick'");
    hideCourseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_day_layout, "method 'onClick'");
    firstDayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TableSettingActivity target = this.target;
    // target is nulled on the first call, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity holds no views after unbinding.
    target.mToolbar = null;
    target.mCurrentWeekTx = null;
    target.mCoursesEverydayTx = null;
    target.mSevenDayTx = null;
    target.mHideCourseTx = null;
    target.mFirstDayTx = null;
    target.mSevenDayLayout = null;

    // Each listener captures the activity, so removing it cuts the link from view to activity
    // before the field is dropped.
    sevenDayLayoutView.setOnClickListener(null);
    sevenDayLayoutView = null;
    currentWeekLayoutView.setOnClickListener(null);
    currentWeekLayoutView = null;
    timeSlotLayoutView.setOnClickListener(null);
    timeSlotLayoutView = null;
    coursesEverydayLayoutView.setOnClickListener(null);
    coursesEverydayLayoutView = null;
    hideCourseLayoutView.setOnClickListener(null);
    hideCourseLayoutView = null;
    firstDayLayoutView.setOnClickListener(null);
    firstDayLayoutView = null;
  }
}
