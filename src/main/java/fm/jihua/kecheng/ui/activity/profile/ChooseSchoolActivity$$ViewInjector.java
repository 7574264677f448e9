/*
 * Binds the five views ChooseSchoolActivity uses (search list, search box, local-school panel,
 * prompt text and local-school button). Each view is looked up by id as a required view, cast to
 * its widget type and assigned to the matching field. The quoted field names only label the error
 * raised when a view is missing. reset sets each of these fields back to null, so code that
 * touches them after reset meets null references.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import fm.jihua.kecheng.R;

public class ChooseSchoolActivity$$ViewInjector<T extends ChooseSchoolActivity>
    implements Injector<T>
{
  public ChooseSchoolActivity$$ViewInjector()
  {
  }

  public void inject(Finder finder, T target, Object source)
  {
    // findRequiredView fails when the id is absent from the source, so the layout must contain all
    // five ids.
    target.searchListView = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.search_list_view, "field 'searchListView'"), R.id.search_list_view, "field 'searchListView'"));
    target.searchBox = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.search_box, "field 'searchBox'"), R.id.search_box, "field 'searchBox'"));
    target.localParent = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.local_parent, "field 'mLocalParent'"), R.id.local_parent, "field 'mLocalParent'"));
    target.promptView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.prompt, "field 'mPrompt'"), R.id.prompt, "field 'mPrompt'"));
    target.localSchoolButton = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.local_school_btn, "field 'mLocalSchoolBtn'"), R.id.local_school_btn, "field 'mLocalSchoolBtn'"));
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
