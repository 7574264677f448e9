/*
 * Binds AddUnitFragment's event list from the given view, finding it once and casting it to
 * RecyclerView, since it is both a field and a click target whose clicks reach the fragment's
 * onClick through a debouncing listener. unbind, called from the fragment's onDestroyView, sets
 * target to null first, clears the field and detaches the listener; calling it twice throws.
 */
package fm.jihua.kecheng.ui.exam;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class AddUnitFragment_ViewBinding implements Unbinder {
  private AddUnitFragment target;

  private View eventListView;

  @UiThread
  public AddUnitFragment_ViewBinding(final AddUnitFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.event_list, "field 'mEventList' and method 'onClick'");
    target.mEventList = Utils.castView(view, R.id.event_list, "field 'mEventList'", RecyclerView.class);
    eventListView = view;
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
    AddUnitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventList = null;

    eventListView.setOnClickListener(null);
    eventListView = null;
  }
}
