package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for btn_edit_time, forwarding to onTimeClick. Clicks arriving before the first is
 * handled are dropped.
 */
class ChooseCustomExamFragment$$ViewInjector$2 extends DebouncingOnClickListener {
    final ChooseCustomExamFragment$$ViewInjector injector;
    final ChooseCustomExamFragment fragment;

    ChooseCustomExamFragment$$ViewInjector$2(ChooseCustomExamFragment$$ViewInjector injector, ChooseCustomExamFragment fragment) {
        this.injector = injector;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onTimeClick();
    }

}
