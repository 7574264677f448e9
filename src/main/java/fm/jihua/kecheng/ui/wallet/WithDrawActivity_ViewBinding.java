package fm.jihua.kecheng.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

/**
 * Finds WithDrawActivity's toolbar, balance text and confirm button by id, checking each view's
 * type, and routes confirm clicks to the activity's onClick. Unbinding clears these fields and
 * detaches the click listener. It throws if unbinding has already happened.
 */
public class WithDrawActivity_ViewBinding implements Unbinder {
  private WithDrawActivity target;

  /**
   * Kept so that unbind can remove the click listener from the confirm button after the target's
   * field is set to null.
   */
  private View confirmView;

  @UiThread
  public WithDrawActivity_ViewBinding(WithDrawActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithDrawActivity_ViewBinding(final WithDrawActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mCurrentTx = Utils.findRequiredViewAsType(source, R.id.current_tx, "field 'mCurrentTx'", TextView.class);
    View view;
    // Looked up once and used for both the mConfirm field and the click handler.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
    // ButterKnife's debouncing listener lets only one of several rapid taps through to onClick.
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
    WithDrawActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mCurrentTx = null;
    target.mConfirm = null;

    // Removing the listener stops later taps from reaching the activity after it has been unbound.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
