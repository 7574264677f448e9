/*
 * Attaches and detaches LinkFragment's four views and its confirm click. The constructor looks up
 * each view by id, keeps the confirm view and gives it a debouncing listener that forwards to
 * target.onClick. unbind nulls the fields and removes that listener, so the view tree no longer
 * reaches the fragment.
 */
package fm.jihua.kecheng.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class LinkFragment_ViewBinding implements Unbinder {
  private LinkFragment target;

  private View confirmView;

  @UiThread
  public LinkFragment_ViewBinding(final LinkFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws, naming the field in the message.
    target.mTaskNoTx = Utils.findRequiredViewAsType(source, R.id.task_no_tx, "field 'mTaskNoTx'", TextView.class);
    target.mDexTx = Utils.findRequiredViewAsType(source, R.id.dex_tx, "field 'mDexTx'", TextView.class);
    target.mDemoTx = Utils.findRequiredViewAsType(source, R.id.demo_tx, "field 'mDemoTx'", TextView.class);
    // Confirm is both a field and a click source, so it is found once, cast for the field and kept
    // for unbind.
    View view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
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
    LinkFragment target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTaskNoTx = null;
    target.mDexTx = null;
    target.mDemoTx = null;
    target.mConfirm = null;

    // Clearing the listener stops the old view from calling onClick on a fragment whose fields are
    // now null.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
