/*
 * Binds MobileSettingActivity's five view fields and wires clicks on send_verify and confirm_tx to
 * its onClick. The two clickable views are also kept in fields of this binding, so unbind can
 * still detach their listeners after it has nulled the activity's fields. unbind may be called
 * only once.
 */
package fm.jihua.kecheng.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.ClearEditText;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class MobileSettingActivity_ViewBinding implements Unbinder {
  private MobileSettingActivity target;

  private View sendVerifyView;
  private View confirmView;

  @UiThread
  public MobileSettingActivity_ViewBinding(MobileSettingActivity target) {
    // The decor view serves as the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileSettingActivity_ViewBinding(final MobileSettingActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mMobileEx = Utils.findRequiredViewAsType(source, R.id.mobile_ex, "field 'mMobileEx'", ClearEditText.class);
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.send_verify, "field 'mSendVerify' and method 'onClick'");
    target.mSendVerify = Utils.castView(view, R.id.send_verify, "field 'mSendVerify'", TextView.class);
    sendVerifyView = view;
    // The debounced listener passes the clicked view to onClick, whose switch on its id selects
    // the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mVerifyEx = Utils.findRequiredViewAsType(source, R.id.verify_ex, "field 'mVerifyEx'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_tx, "field 'mConfirmTx' and method 'onClick'");
    target.mConfirmTx = Utils.castView(view, R.id.confirm_tx, "field 'mConfirmTx'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileSettingActivity target = this.target;
    // The first call nulls target, so any second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mMobileEx = null;
    target.mSendVerify = null;
    target.mVerifyEx = null;
    target.mConfirmTx = null;

    // Removing the listeners drops the anonymous classes' references to the activity held by these
    // views.
    sendVerifyView.setOnClickListener(null);
    sendVerifyView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
