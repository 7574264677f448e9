package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Cancel button. It calls cancel, which closes the activity without saving the current edits.
 */
class EditExaminationsActivity$$ViewInjector$4 extends DebouncingOnClickListener {
  final EditExaminationsActivity$$ViewInjector injector;
  final EditExaminationsActivity fragment;

  EditExaminationsActivity$$ViewInjector$4(EditExaminationsActivity$$ViewInjector injector, EditExaminationsActivity fragment) {
    this.injector = injector;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.cancel();
  }
}
