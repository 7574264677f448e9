package fm.jihua.kecheng.ui.activity.home;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the fragment's view fields from the inflated layout. Every lookup is required, so a layout
 * missing one of these ids fails here instead of leaving a null field.
 */
public class CBPathFragment$$ViewInjector<T extends CBPathFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131690229, "field 'mProjectListView'");
    target.projectListView = finder.castView(view, 2131690229, "field 'mProjectListView'");
    view = (View) finder.findRequiredView(source, 2131689978, "field 'mLoadErrorLayout'");
    target.loadErrorLayout = finder.castView(view, 2131689978, "field 'mLoadErrorLayout'");
    view = (View) finder.findRequiredView(source, 2131690230, "field 'mNoProjectLayout'");
    target.noProjectLayout = finder.castView(view, 2131690230, "field 'mNoProjectLayout'");
    view = (View) finder.findRequiredView(source, 2131689980, "field 'mReloadBtn' and method 'onclick'");
    target.reloadButton = finder.castView(view, 2131689980, "field 'mReloadBtn'");
    // The reload button's listener is the only click handler set up here.
    view.setOnClickListener(new CBPathFragment$$ViewInjector$1(this, target));
  }
  
  @Override
  public void reset(T target) {
    // Drops the bound views so the fragment keeps no references into a destroyed view hierarchy.
    target.projectListView = null;
    target.loadErrorLayout = null;
    target.noProjectLayout = null;
    target.reloadButton = null;
  }
}
