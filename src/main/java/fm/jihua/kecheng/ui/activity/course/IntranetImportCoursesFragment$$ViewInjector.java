/*
 * Binds the open-import button and the URL field of IntranetImportCoursesFragment from its view
 * tree, failing at injection if either id is missing, and nulls both on reset. No click handler is
 * attached here; the fragment attaches its own.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class IntranetImportCoursesFragment$$ViewInjector<T extends IntranetImportCoursesFragment>
	implements ButterKnife.Injector<T>
{
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source)
	{
		target.openImportButton = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.open_import_button, "field 'mOpenImportButton'"), R.id.open_import_button, "field 'mOpenImportButton'"));
		target.urlEditText = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.import_courses_url_address, "field 'mImportCoursesUrlAddress'"), R.id.import_courses_url_address, "field 'mImportCoursesUrlAddress'"));
	}

	@Override
	public void reset(T target)
	{
		target.openImportButton = null;
		target.urlEditText = null;
	}
}
