/*
 * Assigns SetPasswordActivity's three input fields and its toolbar from the layout by id; each
 * lookup throws, naming the field, if the view is missing or has the wrong type. unbind nulls them
 * again. No listeners are registered here, since the activity sets the save icon's listener
 * itself.
 */
package fm.jihua.kecheng.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  @UiThread
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    // This searches the whole window, so it needs setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target, View source) {
    this.target = target;

    target.mOldPasswordEx = Utils.findRequiredViewAsType(source, R.id.old_password_ex, "field 'mOldPasswordEx'", EditText.class);
    target.mNewPasswordEx = Utils.findRequiredViewAsType(source, R.id.new_password_ex, "field 'mNewPasswordEx'", EditText.class);
    target.mConfirmPasswordEx = Utils.findRequiredViewAsType(source, R.id.confirm_password_ex, "field 'mConfirmPasswordEx'", EditText.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPasswordEx = null;
    target.mNewPasswordEx = null;
    target.mConfirmPasswordEx = null;
    target.mToolbar = null;
  }
}
