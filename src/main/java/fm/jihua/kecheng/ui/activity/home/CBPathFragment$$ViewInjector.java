/*
 * Binds the fragment's project list, error layout, empty-state layout and reload button from the
 * inflated view by resource ID, and routes reload clicks to the fragment. inject fills the four
 * fields, and reset sets them back to null. Butter Knife's findRequiredView fails when a view is
 * absent from the layout, and the quoted string names the field in that failure.
 */
package fm.jihua.kecheng.ui.activity.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class CBPathFragment$$ViewInjector<T extends CBPathFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.project_list_view, "field 'mProjectListView'");
    target.projectListView = finder.castView(view, R.id.project_list_view, "field 'mProjectListView'");
    view = (View) finder.findRequiredView(source, R.id.load_error_layout, "field 'mLoadErrorLayout'");
    target.loadErrorLayout = finder.castView(view, R.id.load_error_layout, "field 'mLoadErrorLayout'");
    view = (View) finder.findRequiredView(source, R.id.no_project_layout, "field 'mNoProjectLayout'");
    target.noProjectLayout = finder.castView(view, R.id.no_project_layout, "field 'mNoProjectLayout'");
    view = (View) finder.findRequiredView(source, R.id.reload_btn, "field 'mReloadBtn' and method 'onclick'");
    target.reloadButton = finder.castView(view, R.id.reload_btn, "field 'mReloadBtn'");
    // The debouncing base class drops a click that arrives while an earlier one is still being
    // handled, so reloads are not fired twice by a fast double tap.
    view.setOnClickListener(new ReloadClickListener(this, target));
  }
  
  @Override
  public void reset(T target) {
    // Clearing the references lets the fragment drop its view hierarchy, and any later use of
    // these fields before another inject fails fast.
    target.projectListView = null;
    target.loadErrorLayout = null;
    target.noProjectLayout = null;
    target.reloadButton = null;
  }

  /**
   * Forwards a reload click to the fragment's package-private onReloadClick, which checks the
   * network and reloads when it is up.
   */
  static class ReloadClickListener extends DebouncingOnClickListener {
    final CBPathFragment$$ViewInjector injector;
    final CBPathFragment fragment;

    ReloadClickListener(CBPathFragment$$ViewInjector injector, CBPathFragment fragment) {
      this.injector = injector;
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
      this.fragment.onReloadClick(view);
    }
  }
}
