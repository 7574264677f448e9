/*
 * Binds ResetByMobileActivity's toolbar, inputs and buttons to its fields, and routes clicks on
 * the send, password-visibility and confirm views to its onClick. Views are looked up under the
 * given root and checked against their field types. The three clickable ones are also kept here so
 * unbind can remove their listeners. unbind clears every field it set and detaches the listeners,
 * and it may run only once.
 */
package fm.jihua.kecheng.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.ClearEditText;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class ResetByMobileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as spent.
   */
  private ResetByMobileActivity target;

  private View sendVerifyView;

  private View hidePasswordView;

  private View confirmView;

  @UiThread
  public ResetByMobileActivity_ViewBinding(ResetByMobileActivity target) {
    // Searches the decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetByMobileActivity_ViewBinding(final ResetByMobileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mMobileEx = Utils.findRequiredViewAsType(source, R.id.mobile_ex, "field 'mMobileEx'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.send_verify, "field 'mSendVerify' and method 'onClick'");
    target.mSendVerify = Utils.castView(view, R.id.send_verify, "field 'mSendVerify'", TextView.class);
    sendVerifyView = view;
    // Debounced, so a fast double tap on this view calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mVerifyEx = Utils.findRequiredViewAsType(source, R.id.verify_ex, "field 'mVerifyEx'", EditText.class);
    target.mVerifyLayout = Utils.findRequiredViewAsType(source, R.id.verify_layout, "field 'mVerifyLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.hide_password_iv, "field 'mHidePasswordIv' and method 'onClick'");
    target.mHidePasswordIv = Utils.castView(view, R.id.hide_password_iv, "field 'mHidePasswordIv'", ImageView.class);
    hidePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPasswordEx = Utils.findRequiredViewAsType(source, R.id.password_ex, "field 'mPasswordEx'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_tx, "field 'mConfirmTx' and method 'onClick'");
    target.mConfirmTx = Utils.castView(view, R.id.confirm_tx, "field 'mConfirmTx'", TextView.class);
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
    ResetByMobileActivity target = this.target;
    // A second call is rejected. target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mMobileEx = null;
    target.mSendVerify = null;
    target.mVerifyEx = null;
    target.mVerifyLayout = null;
    target.mHidePasswordIv = null;
    target.mPasswordEx = null;
    target.mConfirmTx = null;

    // Removing the listeners drops their captured reference to the activity, after which the view
    // fields are released too.
    sendVerifyView.setOnClickListener(null);
    sendVerifyView = null;
    hidePasswordView.setOnClickListener(null);
    hidePasswordView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
