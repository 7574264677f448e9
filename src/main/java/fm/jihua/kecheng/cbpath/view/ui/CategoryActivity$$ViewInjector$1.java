package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards reload-button taps to CategoryActivity.click. The debouncing base class drops a repeat
 * tap that arrives before the next frame.
 */
class CategoryActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final CategoryActivity$$ViewInjector injector;
    final CategoryActivity activity;

    CategoryActivity$$ViewInjector$1(CategoryActivity$$ViewInjector injector, CategoryActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.click(view);
    }
}
