/*
 * Binds and unbinds the list view of ChooseNationalExamFragment through ButterKnife: inject looks
 * up the required view by id and stores it in the fragment, and reset clears it again.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import fm.jihua.kecheng.R;

public class ChooseNationalExamFragment$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.plugin.examination.ChooseNationalExamFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout has no
    // R.id.list_view.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
