/*
 * Connects a TableFragment to the views of its inflated layout. The constructor looks up each
 * required id inside source, checks the view's type and stores it in the fragment's fields. It
 * then wires four views to the fragment's single onClick. The clickable views are also kept in
 * this object's own fields, because unbind needs them to detach their listeners after it has
 * cleared the fragment's references. Construction runs on the UI thread, and unbind may be called
 * only once per instance.
 */
package fm.jihua.kecheng.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.table.VerticalSlidingView;
import fm.jihua.kecheng.ui.table.excelpanel.ExcelPanel;
import fm.jihua.kecheng.ui.table.excelpanel.SwitchWeekAnimationView;

public class TableFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call checks for that null and throws.
   */
  private TableFragment target;

  /**
   * Kept only so unbind can remove the click listener; the three view fields below serve the same
   * purpose.
   */
  private View switchWeekButtonView;

  private View changeSchoolBeginTimeView;

  private View addCourseView;

  private View rightParentView;

  @UiThread
  public TableFragment_ViewBinding(final TableFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is missing from source or the view has
    // another type; the quoted text names the field in that error.
    target.mToolbarLeft = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mToolbarLeft'", ImageView.class);
    target.mToolbarRight = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'mToolbarRight'", ImageView.class);
    target.mToolbarCenterTx = Utils.findRequiredViewAsType(source, R.id.center_text, "field 'mToolbarCenterTx'", TextView.class);
    target.mToolbarSubTitleTx = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mToolbarSubTitleTx'", TextView.class);
    target.mToolbarCenterIv = Utils.findRequiredViewAsType(source, R.id.center_image, "field 'mToolbarCenterIv'", ImageView.class);
    target.mVerticalSlidingView = Utils.findRequiredViewAsType(source, R.id.verticalslidingview, "field 'mVerticalSlidingView'", VerticalSlidingView.class);
    target.mKechengWeekView = Utils.findRequiredViewAsType(source, R.id.kecheng_weekview, "field 'mKechengWeekView'", ExcelPanel.class);
    target.mSwitchWeekAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'mSwitchWeekAnimationView'", SwitchWeekAnimationView.class);
    // Looked up once and used twice, as a LinearLayout field and as a click source, so the error
    // text names both uses.
    view = Utils.findRequiredView(source, R.id.ll_set_current_week, "field 'mSwitchWeekButton' and method 'onClick'");
    target.mSwitchWeekButton = Utils.castView(view, R.id.ll_set_current_week, "field 'mSwitchWeekButton'", LinearLayout.class);
    switchWeekButtonView = view;
    // The debouncing listener ignores further clicks until the main thread's next frame, so a
    // rapid double tap reaches onClick once. The clicked view is passed through so onClick can
    // tell the four sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mHolidayLayout = Utils.findRequiredViewAsType(source, R.id.holiday_layout, "field 'mHolidayLayout'", LinearLayout.class);
    target.mNoCourseLayout = Utils.findRequiredViewAsType(source, R.id.no_course, "field 'mNoCourseLayout'", LinearLayout.class);
    target.mHolidayTitleTx = Utils.findRequiredViewAsType(source, R.id.holiday_title, "field 'mHolidayTitleTx'", TextView.class);
    target.mHolidayContextTx = Utils.findRequiredViewAsType(source, R.id.holiday_content, "field 'mHolidayContextTx'", TextView.class);
    // Stored without a cast, so no type check is made for the divider.
    target.mToolbarDivider = Utils.findRequiredView(source, R.id.divider, "field 'mToolbarDivider'");
    target.mToolbarCenterLayout = Utils.findRequiredViewAsType(source, R.id.center_layout, "field 'mToolbarCenterLayout'", RelativeLayout.class);
    // This id has no field on the fragment; the view is found only to attach the listener, and it
    // is remembered here for unbind.
    view = Utils.findRequiredView(source, R.id.change_school_begin_time, "method 'onClick'");
    changeSchoolBeginTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_course, "method 'onClick'");
    addCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_parent, "method 'onClick'");
    rightParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TableFragment target = this.target;
    // Together with the clearing of this.target on the next line, this check makes a second unbind
    // throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarLeft = null;
    target.mToolbarRight = null;
    target.mToolbarCenterTx = null;
    target.mToolbarSubTitleTx = null;
    target.mToolbarCenterIv = null;
    target.mVerticalSlidingView = null;
    target.mKechengWeekView = null;
    target.mSwitchWeekAnimationView = null;
    target.mSwitchWeekButton = null;
    target.mHolidayLayout = null;
    target.mNoCourseLayout = null;
    target.mHolidayTitleTx = null;
    target.mHolidayContextTx = null;
    target.mToolbarDivider = null;
    target.mToolbarCenterLayout = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer reach the fragment.
    switchWeekButtonView.setOnClickListener(null);
    switchWeekButtonView = null;
    changeSchoolBeginTimeView.setOnClickListener(null);
    changeSchoolBeginTimeView = null;
    addCourseView.setOnClickListener(null);
    addCourseView = null;
    rightParentView.setOnClickListener(null);
    rightParentView = null;
  }
}
