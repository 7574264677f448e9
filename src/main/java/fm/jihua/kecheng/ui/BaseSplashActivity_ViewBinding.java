/*
 * View binder in ButterKnife style for BaseSplashActivity. It looks up the top and bottom
 * ImageViews in a view tree, assigns them to the activity's fields, and clears them again on
 * unbind. The one-argument constructor uses the activity window's decor view as the tree.
 */
package fm.jihua.kecheng.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class BaseSplashActivity_ViewBinding implements Unbinder {
  private BaseSplashActivity target;

  @UiThread
  public BaseSplashActivity_ViewBinding(BaseSplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseSplashActivity_ViewBinding(BaseSplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or of the wrong type; the quoted field
    // name is used in its error message.
    target.imgTop = Utils.findRequiredViewAsType(source, R.id.top, "field 'imgTop'", ImageView.class);
    target.imgBottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'imgBottom'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSplashActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTop = null;
    target.imgBottom = null;
  }
}
