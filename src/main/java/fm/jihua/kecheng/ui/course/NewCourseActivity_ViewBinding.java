/*
 * Finds the four NewCourseActivity views by id and assigns them to its fields. It also routes
 * clicks on add_time_layout to target.onClick. unbind nulls the fields and removes that click
 * listener.
 */
package fm.jihua.kecheng.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.ClearEditText;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class NewCourseActivity_ViewBinding implements Unbinder {
  private NewCourseActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View addTimeLayoutView;

  @UiThread
  public NewCourseActivity_ViewBinding(NewCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCourseActivity_ViewBinding(final NewCourseActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", ClearEditText.class);
    target.mTeacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'mTeacherName'", ClearEditText.class);
    target.mCourseUnitList = Utils.findRequiredViewAsType(source, R.id.course_unit_list, "field 'mCourseUnitList'", RecyclerView.class);
    // The method string only appears in the exception thrown if the view is missing.
    view = Utils.findRequiredView(source, R.id.add_time_layout, "method 'onClick'");
    addTimeLayoutView = view;
    // The debouncing listener ignores further clicks until a reset posted to the main thread has
    // run, so a quick double tap adds one unit, not two.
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
    NewCourseActivity target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mCourseName = null;
    target.mTeacherName = null;
    target.mCourseUnitList = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // class.
    addTimeLayoutView.setOnClickListener(null);
    addTimeLayoutView = null;
  }
}
