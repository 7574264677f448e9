package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Bound to the cancel container, yet it dispatches the delete callback, so cancelling a sending
 * post reaches onDeleteClick.
 */
class BBSBottomBar$$ViewInjector$5 extends DebouncingOnClickListener {
    final BBSBottomBar$$ViewInjector injector;
    final BBSBottomBar target;

    BBSBottomBar$$ViewInjector$5(BBSBottomBar$$ViewInjector injector, BBSBottomBar target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.dispatchDeleteClick();
    }
}
