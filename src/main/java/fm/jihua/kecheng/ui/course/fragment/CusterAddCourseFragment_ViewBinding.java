/*
 * Binds the fragment's search box and course list to their views by id, failing at bind time if
 * either is missing or has the wrong type. unbind nulls both fields and drops the target, so it
 * must run only once.
 */
package fm.jihua.kecheng.ui.course.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class CusterAddCourseFragment_ViewBinding implements Unbinder {
  private CusterAddCourseFragment target;

  @UiThread
  public CusterAddCourseFragment_ViewBinding(CusterAddCourseFragment target, View source) {
    this.target = target;

    target.mSearchEx = Utils.findRequiredViewAsType(source, R.id.search_ex, "field 'mSearchEx'", EditText.class);
    target.mCourseList = Utils.findRequiredViewAsType(source, R.id.course_list, "field 'mCourseList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CusterAddCourseFragment target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEx = null;
    target.mCourseList = null;
  }
}
