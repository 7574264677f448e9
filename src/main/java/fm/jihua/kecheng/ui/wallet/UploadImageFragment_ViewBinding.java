/*
 * Connects UploadImageFragment to its inflated layout. The constructor finds each of the six views
 * by id, checks its type and assigns it to the fragment's field of the same name. unbind sets
 * those fields back to null and forgets the fragment.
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

public class UploadImageFragment_ViewBinding implements Unbinder {
  private UploadImageFragment target;

  @UiThread
  public UploadImageFragment_ViewBinding(UploadImageFragment target, View source) {
    this.target = target;

    // If an id is missing or its view has another type, the lookup throws, and the quoted field
    // name shows which binding failed.
    target.mTaskNoTx = Utils.findRequiredViewAsType(source, R.id.task_no_tx, "field 'mTaskNoTx'", TextView.class);
    target.mDexTx = Utils.findRequiredViewAsType(source, R.id.dex_tx, "field 'mDexTx'", TextView.class);
    target.mDemoTx = Utils.findRequiredViewAsType(source, R.id.demo_tx, "field 'mDemoTx'", TextView.class);
    target.mImageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'mImageList'", RecyclerView.class);
    target.mDemoImgList = Utils.findRequiredViewAsType(source, R.id.demo_img_list, "field 'mDemoImgList'", RecyclerView.class);
    target.DemoShowTx = Utils.findRequiredViewAsType(source, R.id.demo_show_tx, "field 'DemoShowTx'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadImageFragment target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTaskNoTx = null;
    target.mDexTx = null;
    target.mDemoTx = null;
    target.mImageList = null;
    target.mDemoImgList = null;
    target.DemoShowTx = null;
  }
}
