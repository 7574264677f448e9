/*
 * Wires up EditWithDrawActivity's views and its confirm click, and undoes both. The one-argument
 * constructor searches the window's decor view. The two-argument constructor finds each field by
 * id, keeps the confirm view so its listener can be removed later, and routes its clicks to
 * target.onClick. unbind clears the fields and that listener.
 */
package fm.jihua.kecheng.ui.wallet;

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

public class EditWithDrawActivity_ViewBinding implements Unbinder {
  private EditWithDrawActivity target;

  private View confirmView;

  @UiThread
  public EditWithDrawActivity_ViewBinding(EditWithDrawActivity target) {
    // The decor view is the root of the whole window, so every id from setContentView can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditWithDrawActivity_ViewBinding(final EditWithDrawActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mNameEx = Utils.findRequiredViewAsType(source, R.id.name_ex, "field 'mNameEx'", EditText.class);
    target.mZhifubaoEx = Utils.findRequiredViewAsType(source, R.id.zhifubao_ex, "field 'mZhifubaoEx'", EditText.class);
    target.mPasswordEx = Utils.findRequiredViewAsType(source, R.id.password_ex, "field 'mPasswordEx'", EditText.class);
    // The confirm view backs both a field and a click method, so it is looked up once and then
    // cast for the field.
    View view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
    // The debouncing listener ignores further taps until it is re-enabled after the current click,
    // so a quick double tap reaches onClick once.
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
    EditWithDrawActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mNameEx = null;
    target.mZhifubaoEx = null;
    target.mPasswordEx = null;
    target.mConfirm = null;

    // Removing the listener stops a late tap from calling into an activity whose fields have been
    // cleared.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
