/*
 * Binds the activity's list, error layout, empty-state layout and reload button from the layout to
 * its fields, and routes reload-button clicks to onReloadClick through a debouncing listener.
 * findRequiredView fails with the given description if an id is missing, and castView checks the
 * type. reset clears the same four fields.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class CBPathActivity$$ViewInjector<T extends CBPathActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.project_path, "field 'mProjectListView'");
    target.projectListView = (ListView) finder.castView(view, R.id.project_path, "field 'mProjectListView'");
    view = (View) finder.findRequiredView(source, R.id.load_error_view, "field 'mLoadErrorLayout'");
    target.loadErrorLayout = (LinearLayout) finder.castView(view, R.id.load_error_view, "field 'mLoadErrorLayout'");
    view = (View) finder.findRequiredView(source, R.id.no_project_img, "field 'mNoProjectLayout'");
    target.noProjectLayout = (LinearLayout) finder.castView(view, R.id.no_project_img, "field 'mNoProjectLayout'");
    view = (View) finder.findRequiredView(source, R.id.reload_button, "field 'mReloadBtn' and method 'onclick'");
    target.reloadButton = (Button) finder.castView(view, R.id.reload_button, "field 'mReloadBtn'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so one tap
    // triggers a single reload attempt.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onReloadClick(clickedView);
        }
      });
  }

  @Override
  public void reset(T target) {
    // Only the field references are cleared; the click listener stays attached to the button view.
    target.projectListView = null;
    target.loadErrorLayout = null;
    target.noProjectLayout = null;
    target.reloadButton = null;
  }
}
