/*
 * Looks up each of the six views in a semester row by its resource id and stores them into the
 * matching fields of a SemesterAdapter.NormalViewHolder, then clears those fields again on unbind.
 * The constructor does all lookups at once, so the row layout must contain every id.
 * Utils.findRequiredViewAsType fails with the quoted field name in its message when a view is
 * missing or has the wrong type.
 */
package fm.jihua.kecheng.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class SemesterAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private SemesterAdapter.NormalViewHolder target;

  @UiThread
  public SemesterAdapter$NormalViewHolder_ViewBinding(SemesterAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    target.gradeTx = Utils.findRequiredViewAsType(source, R.id.semester_grade, "field 'gradeTx'", TextView.class);
    target.circlrIv = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circlrIv'", ImageView.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTx'", TextView.class);
    target.mSetCurrentSemester = Utils.findRequiredViewAsType(source, R.id.set_current_semester, "field 'mSetCurrentSemester'", Button.class);
    target.edit_start_time = Utils.findRequiredViewAsType(source, R.id.edit_start_time, "field 'edit_start_time'", Button.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.semester_time, "field 'timeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SemesterAdapter.NormalViewHolder target = this.target;
    // A second unbind call throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gradeTx = null;
    target.circlrIv = null;
    target.titleTx = null;
    target.mSetCurrentSemester = null;
    target.edit_start_time = null;
    target.timeText = null;
  }
}
