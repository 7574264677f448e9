/*
 * Binds ChooseListActivity's list view through ButterKnife: inject finds the required view by id,
 * casts it to ListView and assigns it, and reset sets the field back to null.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class ChooseListActivity$$ViewInjector<T extends ChooseListActivity>
    implements Injector<T>
{
  public ChooseListActivity$$ViewInjector()
  {
  }

  public void inject(Finder finder, T target, Object source)
  {
    target.listView = ((ListView)finder.castView((View)finder.findRequiredView(source, 2131689703, "field 'mListView'"), 2131689703, "field 'mListView'"));
  }

  public void reset(T target)
  {
    target.listView = null;
  }
}
