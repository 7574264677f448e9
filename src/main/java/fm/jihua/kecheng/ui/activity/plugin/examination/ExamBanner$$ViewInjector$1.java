package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ExamBanner$$ViewInjector$1 extends DebouncingOnClickListener {
    final ExamBanner$$ViewInjector injector;
    final ExamBanner target;

    ExamBanner$$ViewInjector$1(ExamBanner$$ViewInjector injector, ExamBanner banner) {
        this.injector = injector;
        target = banner;
    }

    @Override
    public void doClick(View view) {
        target.notifyCancel();
    }
}
