package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Save button. It calls save, which validates the form and then sends the exam or finishes.
 */
class EditExaminationsActivity$$ViewInjector$3 extends DebouncingOnClickListener {
  final EditExaminationsActivity$$ViewInjector injector;
  final EditExaminationsActivity fragment;

  EditExaminationsActivity$$ViewInjector$3(EditExaminationsActivity$$ViewInjector injector, EditExaminationsActivity fragment) {
    this.injector = injector;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.save();
  }
}
