package fm.jihua.kecheng.ui.activity.course;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImportCoursesFragment$$ViewInjector$2 extends DebouncingOnClickListener {
  final ImportCoursesFragment$$ViewInjector injector;
  final ImportCoursesFragment fragment;

  ImportCoursesFragment$$ViewInjector$2(ImportCoursesFragment$$ViewInjector injector, ImportCoursesFragment fragment)
  {
    this.injector = injector;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view)
  {
    this.fragment.refreshCaptcha();
  }
}
