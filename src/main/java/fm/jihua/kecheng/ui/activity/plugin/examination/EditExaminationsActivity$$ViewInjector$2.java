package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends time-row clicks to onTimeViewClick, which opens the date wheel. Repeat taps are debounced.
 */
class EditExaminationsActivity$$ViewInjector$2 extends DebouncingOnClickListener {
  final EditExaminationsActivity$$ViewInjector injector;
  final EditExaminationsActivity fragment;

  EditExaminationsActivity$$ViewInjector$2(EditExaminationsActivity$$ViewInjector injector, EditExaminationsActivity fragment) {
    this.injector = injector;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.onTimeViewClick();
  }
}
