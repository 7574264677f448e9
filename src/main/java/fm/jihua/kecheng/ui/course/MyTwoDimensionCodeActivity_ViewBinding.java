/*
 * Looks up the QR ImageView and toolbar of MyTwoDimensionCodeActivity by id in a view tree and
 * puts them into its fields. unbind nulls them again. The one-argument constructor uses the
 * activity window's decor view.
 */
package fm.jihua.kecheng.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class MyTwoDimensionCodeActivity_ViewBinding implements Unbinder {
  private MyTwoDimensionCodeActivity target;

  @UiThread
  public MyTwoDimensionCodeActivity_ViewBinding(
      MyTwoDimensionCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTwoDimensionCodeActivity_ViewBinding(MyTwoDimensionCodeActivity target,
      View source) {
    this.target = target;

    // Throws if either id is missing or has the wrong view type, naming the field.
    target.mIvQrImage = Utils.findRequiredViewAsType(source, R.id.iv_qr_image, "field 'mIvQrImage'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTwoDimensionCodeActivity target = this.target;
    // unbind works once; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvQrImage = null;
    target.mToolbar = null;
  }
}
