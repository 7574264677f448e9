package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for action_button. The debouncing base drops clicks that arrive before this one is
 * handled.
 */
class ChooseCustomExamFragment$$ViewInjector$1 extends DebouncingOnClickListener {
    final ChooseCustomExamFragment$$ViewInjector injector;
    final ChooseCustomExamFragment fragment;

    ChooseCustomExamFragment$$ViewInjector$1(ChooseCustomExamFragment$$ViewInjector injector, ChooseCustomExamFragment fragment) {
        this.injector = injector;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onAddClick();
    }

}
