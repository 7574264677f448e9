/*
 * Binds SemesterEditStartTimeActivity's six view fields by id: the two date and name labels, the
 * year, month and day LoopView wheels, and the toolbar. The root is either the activity's decor
 * view or a supplied view, and unbind nulls the fields again. Each required lookup throws if a
 * view is absent or of another type, naming the field in the message. The activity's field names
 * must match what this binding assigns.
 */
package fm.jihua.kecheng.ui.semester;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;

public class SemesterEditStartTimeActivity_ViewBinding implements Unbinder {
  private SemesterEditStartTimeActivity target;

  @UiThread
  public SemesterEditStartTimeActivity_ViewBinding(SemesterEditStartTimeActivity target) {
    // Without an explicit root the lookup searches the whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SemesterEditStartTimeActivity_ViewBinding(SemesterEditStartTimeActivity target,
      View source) {
    this.target = target;

    target.mTvSemesterStartTime = Utils.findRequiredViewAsType(source, R.id.tv_semester, "field 'mTvSemesterStartTime'", TextView.class);
    target.mCurrentSemesterTextView = Utils.findRequiredViewAsType(source, R.id.tv_current_semester, "field 'mCurrentSemesterTextView'", TextView.class);
    target.yearView = Utils.findRequiredViewAsType(source, R.id.year_picker, "field 'yearView'", LoopView.class);
    target.monthView = Utils.findRequiredViewAsType(source, R.id.month_picker, "field 'monthView'", LoopView.class);
    target.dayView = Utils.findRequiredViewAsType(source, R.id.day_picker, "field 'dayView'", LoopView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SemesterEditStartTimeActivity target = this.target;
    // The target reference is cleared on the first call, so a second unbind throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSemesterStartTime = null;
    target.mCurrentSemesterTextView = null;
    target.yearView = null;
    target.monthView = null;
    target.dayView = null;
    target.mToolbar = null;
  }
}
