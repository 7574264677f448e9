/*
 * Binds the pull_down_view view to NormalMessageFragment.pullDownView when ButterKnife.inject
 * runs, failing at once if the view is missing, and clears the field again on reset.
 */
package fm.jihua.kecheng.ui.activity.message;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import fm.jihua.kecheng.R;

public class NormalMessageFragment$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.message.NormalMessageFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_down_view, "field 'pullDownView'");
    target.pullDownView = finder.castView(view, R.id.pull_down_view, "field 'pullDownView'");
  }

  @Override public void reset(T target) {
    target.pullDownView = null;
  }
}
