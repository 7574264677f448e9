/*
 * Binds the semester list view, looked up by its numeric resource id, into the target's listView
 * field, and clears that field on reset.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.view.View;

import butterknife.ButterKnife;

public class SemestersActivity$$ViewInjector<T extends SemestersActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689922, "field 'listView'");
    target.listView = finder.castView(view, 2131689922, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
