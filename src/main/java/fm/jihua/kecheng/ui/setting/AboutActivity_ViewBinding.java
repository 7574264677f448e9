/*
 * Connects AboutActivity's layout to its fields and click handler. The constructor looks up the
 * toolbar and two text views by id in the source view and writes them into the activity. It then
 * attaches a debounced listener to each of four rows, and each listener passes the clicked view to
 * the activity's onClick. Each row is kept so that unbind can detach its listener. unbind clears
 * the activity's fields and these references, and it may run only once.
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

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the binding as finished.
     */
    private AboutActivity target;

    private View currentVersionView;
    private View userAgreementView;
    private View clearCacheView;
    private View infoAgreementView;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // With only an activity, the search root is its window's decor view, which holds the whole
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if no view has this id or if the view has another class;
        // the quoted string names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
        target.mCacheTx = Utils.findRequiredViewAsType(source, R.id.cache_tx, "field 'mCacheTx'", TextView.class);
        target.mVersionTx = Utils.findRequiredViewAsType(source, R.id.current_version_tx, "field 'mVersionTx'", TextView.class);
        view = Utils.findRequiredView(source, R.id.current_version, "method 'onClick'");
        currentVersionView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens one screen or
        // dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is final so the anonymous listener can capture it; onClick then switches
                // on v.getId().
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_agreement, "method 'onClick'");
        userAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_cache, "method 'onClick'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.info_agreement, "method 'onClick'");
        infoAgreementView = view;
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
        AboutActivity target = this.target;
        // A second unbind fails here instead of silently re-nulling fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mCacheTx = null;
        target.mVersionTx = null;

        // Detaching the listeners drops the closures that capture the activity, so the views no
        // longer keep it referenced.
        currentVersionView.setOnClickListener(null);
        currentVersionView = null;
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        infoAgreementView.setOnClickListener(null);
        infoAgreementView = null;
    }
}
