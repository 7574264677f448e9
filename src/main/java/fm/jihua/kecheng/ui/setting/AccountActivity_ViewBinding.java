/*
 * Binds AccountActivity's toolbar and mobile label by id. It attaches debounced listeners to the
 * password and mobile rows, and each passes the clicked view to the activity's onClick. unbind
 * clears the fields, detaches both listeners and is allowed only once.
 */
package fm.jihua.kecheng.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class AccountActivity_ViewBinding implements Unbinder {
    private AccountActivity target;

    /**
     * Kept only so that unbind can remove their listeners.
     */
    private View passwordLayoutView;
    private View mobileLayoutView;

    @UiThread
    public AccountActivity_ViewBinding(AccountActivity target) {
        // The decor view, used as the lookup root, covers the activity's whole layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountActivity_ViewBinding(final AccountActivity target, View source) {
        this.target = target;

        View view;
        // Throws if an id is absent or the view found has another class.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        target.mMobileTx = Utils.findRequiredViewAsType(source, R.id.mobile_tx, "field 'mMobileTx'", TextView.class);
        view = Utils.findRequiredView(source, R.id.password_layout, "method 'onClick'");
        passwordLayoutView = view;
        // Debounced so a fast double tap does not start SetPasswordActivity or
        // MobileSettingActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mobile_layout, "method 'onClick'");
        mobileLayoutView = view;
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
        AccountActivity target = this.target;
        // target doubles as the bound flag; null means the binding is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mMobileTx = null;

        passwordLayoutView.setOnClickListener(null);
        passwordLayoutView = null;
        mobileLayoutView.setOnClickListener(null);
        mobileLayoutView = null;
    }
}
