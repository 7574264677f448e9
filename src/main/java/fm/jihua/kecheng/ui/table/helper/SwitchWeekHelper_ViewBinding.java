/*
 * Attaches and detaches SwitchWeekHelper's two view fields. The constructor looks up the
 * RecyclerView and the LinearLayout by id in the source view and assigns them, and unbind clears
 * them again.
 */
package fm.jihua.kecheng.ui.table.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class SwitchWeekHelper_ViewBinding implements Unbinder {
  private SwitchWeekHelper target;

  @UiThread
  public SwitchWeekHelper_ViewBinding(SwitchWeekHelper target, View source) {
    this.target = target;

    // If the id is missing or the view has another type, the lookup throws, naming the quoted
    // field in the message.
    target.mWeekListView = Utils.findRequiredViewAsType(source, R.id.list_week, "field 'mWeekListView'", RecyclerView.class);
    target.mSetCurrentWeekView = Utils.findRequiredViewAsType(source, R.id.ll_set_current_week, "field 'mSetCurrentWeekView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchWeekHelper target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeekListView = null;
    target.mSetCurrentWeekView = null;
  }
}
