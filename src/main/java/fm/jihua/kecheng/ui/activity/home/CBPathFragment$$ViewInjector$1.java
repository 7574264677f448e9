package fm.jihua.kecheng.ui.activity.home;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * This is the click listener the injector attaches to the reload button. It forwards the clicked
 * view to onReloadClick.
 */
class CBPathFragment$$ViewInjector$1 extends DebouncingOnClickListener {
  final CBPathFragment$$ViewInjector injector;
  final CBPathFragment fragment;
  
  CBPathFragment$$ViewInjector$1(CBPathFragment$$ViewInjector injector, CBPathFragment fragment) {
    this.injector = injector;
    this.fragment = fragment;
  }
  
  @Override
  public void doClick(View view) {
    this.fragment.onReloadClick(view);
  }
}
