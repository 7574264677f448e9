/*
 * Connects EditFragment's five view fields to views in its inflated layout and later releases
 * them. The constructor finds each view by id and type and assigns it. unbind clears the same
 * fields so the fragment no longer references the old view tree.
 */
package fm.jihua.kecheng.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  @UiThread
  public EditFragment_ViewBinding(EditFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.mTaskNoTx = Utils.findRequiredViewAsType(source, R.id.task_no_tx, "field 'mTaskNoTx'", TextView.class);
    target.mDexTx = Utils.findRequiredViewAsType(source, R.id.dex_tx, "field 'mDexTx'", TextView.class);
    target.mDemoTx = Utils.findRequiredViewAsType(source, R.id.demo_tx, "field 'mDemoTx'", TextView.class);
    target.mFeedbackEx = Utils.findRequiredViewAsType(source, R.id.feedback_ex, "field 'mFeedbackEx'", EditText.class);
    target.mRemainNumTx = Utils.findRequiredViewAsType(source, R.id.remain_num_tx, "field 'mRemainNumTx'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFragment target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTaskNoTx = null;
    target.mDexTx = null;
    target.mDemoTx = null;
    target.mFeedbackEx = null;
    target.mRemainNumTx = null;
  }
}
