/*
 * Fills SkinActivity's toolbar and skin list fields from the view tree and sends tv_right clicks
 * to clickResetSkin through a debouncing listener. unbind clears those fields and the listener.
 */
package fm.jihua.kecheng.ui.skin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class SkinActivity_ViewBinding implements Unbinder {
  private SkinActivity target;

  private View tvRightView;

  @UiThread
  public SkinActivity_ViewBinding(SkinActivity target) {
    // Uses the activity window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SkinActivity_ViewBinding(final SkinActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mSkinList = Utils.findRequiredViewAsType(source, R.id.skin_list, "field 'mSkinList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'clickResetSkin'");
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickResetSkin(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SkinActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSkinList = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
