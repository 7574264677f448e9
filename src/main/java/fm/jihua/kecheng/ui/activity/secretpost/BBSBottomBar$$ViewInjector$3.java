package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced tap on the retry container, forwarded to the bar. It reaches onRetryClick only if a
 * listener is set.
 */
class BBSBottomBar$$ViewInjector$3 extends DebouncingOnClickListener {
    final BBSBottomBar$$ViewInjector injector;
    final BBSBottomBar target;

    BBSBottomBar$$ViewInjector$3(BBSBottomBar$$ViewInjector injector, BBSBottomBar target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.dispatchRetryClick();
    }
}
