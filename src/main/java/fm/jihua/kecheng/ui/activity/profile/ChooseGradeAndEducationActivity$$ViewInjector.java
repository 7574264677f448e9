/*
 * Binds the list view of ChooseGradeAndEducationActivity through ButterKnife: inject looks up the
 * required view by id, casts it to ListView and stores it in the field, and reset clears that
 * reference again.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class ChooseGradeAndEducationActivity$$ViewInjector<T extends ChooseGradeAndEducationActivity>
    implements Injector<T>
{
  public ChooseGradeAndEducationActivity$$ViewInjector()
  {
  }

  public void inject(Finder finder, T target, Object source)
  {
    target.listView = ((ListView)finder.castView((View)finder.findRequiredView(source, 2131689706, "field 'mListView'"), 2131689706, "field 'mListView'"));
  }

  public void reset(T target)
  {
    target.listView = null;
  }
}
