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
import fm.jihua.kecheng.ui.widget.NormalToolBar;

/**
 * Binds NoPasswordActivity's toolbar, both password fields and the confirm TextView, and forwards
 * clicks on confirm to its onClick. The confirm view is also kept in a field of this binding, so
 * unbind can detach its listener after nulling the activity's fields. unbind may be called only
 * once.
 */
public class NoPasswordActivity_ViewBinding implements Unbinder {
  private NoPasswordActivity target;

  private View confirmView;

  @UiThread
  public NoPasswordActivity_ViewBinding(NoPasswordActivity target) {
    // The decor view serves as the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoPasswordActivity_ViewBinding(final NoPasswordActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mPasswordEx = Utils.findRequiredViewAsType(source, R.id.password_ex, "field 'mPasswordEx'", EditText.class);
    target.mConfirmPasswordEx = Utils.findRequiredViewAsType(source, R.id.confirm_password_ex, "field 'mConfirmPasswordEx'", EditText.class);
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirmTx' and method 'onClick'");
    target.mConfirmTx = Utils.castView(view, R.id.confirm, "field 'mConfirmTx'", TextView.class);
    confirmView = view;
    // The debounced listener passes the clicked view to onClick, whose switch on its id selects
    // submitPassword.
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
    NoPasswordActivity target = this.target;
    // The first call nulls target, so any second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPasswordEx = null;
    target.mConfirmPasswordEx = null;
    target.mConfirmTx = null;

    // Removing the listener drops the anonymous class's reference to the activity held by this
    // view.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
