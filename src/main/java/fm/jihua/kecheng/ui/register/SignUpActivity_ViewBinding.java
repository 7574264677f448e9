/*
 * Connects SignUpActivity's annotated fields and click handlers to its inflated layout. The
 * constructor looks up each id in the source view and casts it into the matching activity field.
 * For the clickable views it installs a DebouncingOnClickListener that forwards to the activity's
 * handler method. It keeps its own references to those views so unbind can detach their listeners
 * after nulling every field; unbind may run only once.
 */
package fm.jihua.kecheng.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.ClearEditText;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks this binding as already released.
   */
  private SignUpActivity target;

  /**
   * Clickable views kept here only so unbind can remove their listeners.
   */
  private View sendVerifyView;
  private View hidePasswordView;
  private View confirmView;
  private View loginView;
  private View agreementView;
  private View infoLayoutView;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // The one-argument form binds against the activity's window decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with the quoted description when the id is absent from the layout. A
    // missing or renamed id therefore surfaces at bind time, not later as a null field.
    target.mobileEx = Utils.findRequiredViewAsType(source, R.id.mobile_ex, "field 'mobileEx'",
        ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.send_verify, "field 'sendVerify' and method 'clickGetVC'");
    target.sendVerify = Utils.castView(view, R.id.send_verify, "field 'sendVerify'",
        TextView.class);
    sendVerifyView = view;
    // The debouncing listener ignores repeat taps in quick succession, so a fast double tap on
    // send-code yields one clickGetVC call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickGetVC(clicked);
      }
    });
    target.verifyEx = Utils.findRequiredViewAsType(source, R.id.verify_ex, "field 'verifyEx'",
        EditText.class);
    target.verifyLayout = Utils.findRequiredViewAsType(source, R.id.verify_layout,
        "field 'verifyLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.hide_password_iv, "field 'hidePasswordIv' and method 'clickHideImage'");
    target.hidePasswordIv = Utils.castView(view, R.id.hide_password_iv, "field 'hidePasswordIv'",
        ImageView.class);
    hidePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickHideImage(clicked);
      }
    });
    target.passwordEx = Utils.findRequiredViewAsType(source, R.id.password_ex, "field 'passwordEx'",
        ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_tx, "field 'confirmTx' and method 'clickSignUp'");
    target.confirmTx = Utils.castView(view, R.id.confirm_tx, "field 'confirmTx'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSignUp(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tx, "field 'loginTx' and method 'clickLogin'");
    target.loginTx = Utils.castView(view, R.id.login_tx, "field 'loginTx'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickLogin(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement_layout, "field 'agreementLayout' and method 'clickAgreement'");
    target.agreementLayout = Utils.castView(view, R.id.agreement_layout, "field 'agreementLayout'",
        LinearLayout.class);
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickAgreement(clicked);
      }
    });
    target.registerLayout = Utils.findRequiredViewAsType(source, R.id.register_layout,
        "field 'registerLayout'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
        NormalToolBar.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIconIv'",
        ImageView.class);
    target.mSubTx = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTx'",
        TextView.class);
    target.mTitleTx = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTx'",
        TextView.class);
    // This view only gets a click handler; no activity field refers to it, so unbind only detaches
    // its listener.
    view = Utils.findRequiredView(source, R.id.info_layout, "method 'clickPolicy'");
    infoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickPolicy(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind throws because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.mobileEx = null;
    target.sendVerify = null;
    target.verifyEx = null;
    target.verifyLayout = null;
    target.hidePasswordIv = null;
    target.passwordEx = null;
    target.confirmTx = null;
    target.loginTx = null;
    target.agreementLayout = null;
    target.registerLayout = null;
    target.mToolbar = null;
    target.mIconIv = null;
    target.mSubTx = null;
    target.mTitleTx = null;

    // Removing the listeners stops these views from holding the anonymous classes, which reference
    // the activity.
    sendVerifyView.setOnClickListener(null);
    sendVerifyView = null;
    hidePasswordView.setOnClickListener(null);
    hidePasswordView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    infoLayoutView.setOnClickListener(null);
    infoLayoutView = null;
  }
}
