package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

/**
 * Binds the five views. findRequiredView fails on any missing id, so all are non-null after
 * inject. reset nulls all five.
 */
public class ChooseSchoolActivity$$ViewInjector<T extends ChooseSchoolActivity>
    implements Injector<T>
{
  public ChooseSchoolActivity$$ViewInjector()
  {
  }

  public void inject(Finder finder, T target, Object source)
  {
    target.searchListView = ((ListView)finder.castView((View)finder.findRequiredView(source, 2131689709, "field 'searchListView'"), 2131689709, "field 'searchListView'"));
    target.searchBox = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131689708, "field 'searchBox'"), 2131689708, "field 'searchBox'"));
    target.localParent = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, 2131689710, "field 'mLocalParent'"), 2131689710, "field 'mLocalParent'"));
    target.promptView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131689711, "field 'mPrompt'"), 2131689711, "field 'mPrompt'"));
    target.localSchoolButton = ((Button)finder.castView((View)finder.findRequiredView(source, 2131689713, "field 'mLocalSchoolBtn'"), 2131689713, "field 'mLocalSchoolBtn'"));
  }

  public void reset(T target)
  {
    target.searchListView = null;
    target.searchBox = null;
    target.localParent = null;
    target.promptView = null;
    target.localSchoolButton = null;
  }
}
