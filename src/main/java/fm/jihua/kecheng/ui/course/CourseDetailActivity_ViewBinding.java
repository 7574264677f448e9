/*
 * Wires CourseDetailActivity's annotated view fields to views in the layout and forwards clicks on
 * the bottom add-or-remove button to its onClick. The constructor looks up each view as required
 * and of the declared type, and it fails immediately if one is missing. unbind nulls every field,
 * detaches the click listener and throws if called a second time.
 */
package fm.jihua.kecheng.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class CourseDetailActivity_ViewBinding implements Unbinder {
  private CourseDetailActivity target;

  private View deleteCourseView;

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
    // Binds against the activity's decor view, which is why onCreate calls setContentView before
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDetailActivity_ViewBinding(final CourseDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mTitleTx = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTx'", TextView.class);
    target.mTeacherTx = Utils.findRequiredViewAsType(source, R.id.teacher, "field 'mTeacherTx'", TextView.class);
    target.mCourseUnitList = Utils.findRequiredViewAsType(source, R.id.course_unit_list, "field 'mCourseUnitList'", RecyclerView.class);
    // The button is looked up once, cast to TextView for the field and kept as deleteCourseView so
    // unbind can remove its listener. The debouncing listener keeps a quick double tap from
    // sending two delete or import requests.
    view = Utils.findRequiredView(source, R.id.delete_course, "field 'mDeleteCourseTx' and method 'onClick'");
    target.mDeleteCourseTx = Utils.castView(view, R.id.delete_course, "field 'mDeleteCourseTx'", TextView.class);
    deleteCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The exam card and its text views are plain required lookups with no listeners, so unbind
    // only has to null them.
    target.mExamCardLayout = Utils.findRequiredViewAsType(source, R.id.exam_card, "field 'mExamCardLayout'", RelativeLayout.class);
    target.day1 = Utils.findRequiredViewAsType(source, R.id.tv_day1, "field 'day1'", TextView.class);
    target.day2 = Utils.findRequiredViewAsType(source, R.id.tv_day2, "field 'day2'", TextView.class);
    target.day3 = Utils.findRequiredViewAsType(source, R.id.tv_day3, "field 'day3'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.tv_exam_date, "field 'dateTextView'", TextView.class);
    target.timeAndRoomTextView = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'timeAndRoomTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call hits the check above and
    // throws.
    this.target = null;

    target.mToolbar = null;
    target.mTitleTx = null;
    target.mTeacherTx = null;
    target.mCourseUnitList = null;
    target.mDeleteCourseTx = null;
    target.mExamCardLayout = null;
    target.day1 = null;
    target.day2 = null;
    target.day3 = null;
    target.dateTextView = null;
    target.timeAndRoomTextView = null;

    // Detaching the listener stops the retained view from calling onClick on an activity whose
    // fields are now null.
    deleteCourseView.setOnClickListener(null);
    deleteCourseView = null;
  }
}
