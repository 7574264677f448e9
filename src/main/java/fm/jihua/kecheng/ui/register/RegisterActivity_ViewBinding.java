/*
 * Binds the register screen's views into RegisterActivity fields and wires their clicks, then
 * undoes both in unbind. The two-argument constructor looks up each view by resource id under the
 * given root, checks it against the field's type and stores it on the target. Views that take
 * clicks are also kept in this class's own fields, so unbind can detach their listeners even where
 * the activity never stores the view. Every listener passes the clicked view to target.onClick,
 * which tells the views apart by id. Each instance binds once on the UI thread and can be unbound
 * once.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets this to null, which is how a second
   * unbind is detected.
   */
  private RegisterActivity target;

  /**
   * These fields hold clickable views only so their listeners can be removed later. This one and
   * the next five are the same objects as activity fields. The last five exist only here.
   */
  private View sendVerifyView;

  private View hidePasswordView;

  private View confirmView;

  private View registerView;

  private View forgetPasswordView;

  private View loginLayoutView;

  private View wechatView;

  private View weiboView;

  private View qqView;

  private View loginView;

  private View agreementLayoutView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType and findRequiredView throw if the id is missing under source, and the
    // quoted description names the field or method in that error. castView fails the same way when
    // the view has a different type.
    target.mMobileEx = Utils.findRequiredViewAsType(source, R.id.mobile_ex, "field 'mMobileEx'", ClearEditText.class);
    // A view that is both a field and a click target is fetched once. It is then cast for the
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.send_verify, "field 'mSendVerify' and method 'onClick'");
    target.mSendVerify = Utils.castView(view, R.id.send_verify, "field 'mSendVerify'", TextView.class);
    sendVerifyView = view;
    // DebouncingOnClickListener drops repeat clicks delivered before the main thread runs again,
    // so a fast double tap reaches onClick only once.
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
    view = Utils.findRequiredView(source, R.id.register_tx, "field 'mRegisterTx' and method 'onClick'");
    target.mRegisterTx = Utils.castView(view, R.id.register_tx, "field 'mRegisterTx'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password_tx, "field 'mForgetPasswordTx' and method 'onClick'");
    target.mForgetPasswordTx = Utils.castView(view, R.id.forget_password_tx, "field 'mForgetPasswordTx'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_layout, "field 'mLoginLayout' and method 'onClick'");
    target.mLoginLayout = Utils.castView(view, R.id.login_layout, "field 'mLoginLayout'", RelativeLayout.class);
    loginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRegisterLayout = Utils.findRequiredViewAsType(source, R.id.register_layout, "field 'mRegisterLayout'", RelativeLayout.class);
    // From here on, the views only take clicks. No activity field receives them, so these binding
    // fields are this class's only reference to them.
    view = Utils.findRequiredView(source, R.id.wechart_iv, "method 'onClick'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.weibo_iv, "method 'onClick'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_iv, "method 'onClick'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tx, "method 'onClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement_layout, "method 'onClick'");
    agreementLayoutView = view;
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
    RegisterActivity target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields drops its references to the bound view tree.
    target.mMobileEx = null;
    target.mSendVerify = null;
    target.mVerifyEx = null;
    target.mVerifyLayout = null;
    target.mHidePasswordIv = null;
    target.mPasswordEx = null;
    target.mConfirmTx = null;
    target.mRegisterTx = null;
    target.mForgetPasswordTx = null;
    target.mLoginLayout = null;
    target.mRegisterLayout = null;

    // Each anonymous listener captures target, so the listener is detached before the view
    // reference is dropped.
    sendVerifyView.setOnClickListener(null);
    sendVerifyView = null;
    hidePasswordView.setOnClickListener(null);
    hidePasswordView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    loginLayoutView.setOnClickListener(null);
    loginLayoutView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    agreementLayoutView.setOnClickListener(null);
    agreementLayoutView = null;
  }
}
