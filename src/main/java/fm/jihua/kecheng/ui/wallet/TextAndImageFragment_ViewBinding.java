/*
 * Connects TextAndImageFragment to its inflated layout. The constructor looks up each of the five
 * views by id, checks its type and stores it in the fragment's matching field. unbind clears those
 * fields again and drops the fragment reference.
 */
package fm.jihua.kecheng.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class TextAndImageFragment_ViewBinding implements Unbinder {
  private TextAndImageFragment target;

  @UiThread
  public TextAndImageFragment_ViewBinding(TextAndImageFragment target, View source) {
    this.target = target;

    // A view that is missing from the layout or has another type makes the lookup throw, and the
    // quoted field name appears in that error.
    target.mTaskNoTx = Utils.findRequiredViewAsType(source, R.id.task_no_tx, "field 'mTaskNoTx'", TextView.class);
    target.mDexTx = Utils.findRequiredViewAsType(source, R.id.dex_tx, "field 'mDexTx'", TextView.class);
    target.mDesImgList = Utils.findRequiredViewAsType(source, R.id.des_img_list, "field 'mDesImgList'", RecyclerView.class);
    target.mDemoTx = Utils.findRequiredViewAsType(source, R.id.demo_tx, "field 'mDemoTx'", TextView.class);
    target.mDemoImgList = Utils.findRequiredViewAsType(source, R.id.demo_img_list, "field 'mDemoImgList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextAndImageFragment target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTaskNoTx = null;
    target.mDexTx = null;
    target.mDesImgList = null;
    target.mDemoTx = null;
    target.mDemoImgList = null;
  }
}
