package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends next-button clicks to saveAndNext. The debouncing base drops rapid repeat clicks.
 */
class EditExaminationsActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final EditExaminationsActivity$$ViewInjector injector;
  final EditExaminationsActivity fragment;

  EditExaminationsActivity$$ViewInjector$1(EditExaminationsActivity$$ViewInjector injector, EditExaminationsActivity fragment) {
    this.injector = injector;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.saveAndNext();
  }
}
