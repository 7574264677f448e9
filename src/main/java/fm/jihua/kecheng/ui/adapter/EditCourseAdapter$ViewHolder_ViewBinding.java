/*
 * Connects an EditCourseAdapter.ViewHolder to the views of its row layout. The constructor looks
 * up each view by id and stores it in the matching holder field, and unbind later clears those
 * fields. The holder reference is the only state, and it also records whether unbind has already
 * run.
 */
package fm.jihua.kecheng.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class EditCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EditCourseAdapter.ViewHolder viewHolder;

  @UiThread
  public EditCourseAdapter$ViewHolder_ViewBinding(EditCourseAdapter.ViewHolder viewHolder, View view) {
    this.viewHolder = viewHolder;
    // Each lookup throws an exception naming the field if the id is absent from the inflated row,
    // so the layout must contain every one of these ids.
    viewHolder.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", TextView.class);
    viewHolder.mDelete = Utils.findRequiredViewAsType(view, R.id.delete_unit, "field 'mDelete'", TextView.class);
    viewHolder.mTime = Utils.findRequiredViewAsType(view, R.id.time, "field 'mTime'", TextView.class);
    viewHolder.mWeek = Utils.findRequiredViewAsType(view, R.id.week, "field 'mWeek'", TextView.class);
    viewHolder.mRoom = Utils.findRequiredViewAsType(view, R.id.room, "field 'mRoom'", TextView.class);
    viewHolder.mDivider = Utils.findRequiredView(view, R.id.divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditCourseAdapter.ViewHolder viewHolder = this.viewHolder;
    // A second call to unbind arrives here, because the first call nulled the reference.
    if (viewHolder == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;
    viewHolder.mTitle = null;
    viewHolder.mDelete = null;
    viewHolder.mTime = null;
    viewHolder.mWeek = null;
    viewHolder.mRoom = null;
    viewHolder.mDivider = null;
  }
}
