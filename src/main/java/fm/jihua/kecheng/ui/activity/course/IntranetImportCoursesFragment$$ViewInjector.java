package fm.jihua.kecheng.ui.activity.course;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

public class IntranetImportCoursesFragment$$ViewInjector<T extends IntranetImportCoursesFragment>
	implements ButterKnife.Injector<T>
{
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source)
	{
		// Both views are required. The quoted names appear only in the error raised when an id is
		// missing.
		target.openImportButton = ((Button)finder.castView((View)finder.findRequiredView(source, 2131690345, "field 'mOpenImportButton'"), 2131690345, "field 'mOpenImportButton'"));
		target.urlEditText = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131690344, "field 'mImportCoursesUrlAddress'"), 2131690344, "field 'mImportCoursesUrlAddress'"));
	}

	@Override
	public void reset(T target)
	{
		// Clears the references so the fragment holds no views after reset.
		target.openImportButton = null;
		target.urlEditText = null;
	}
}
