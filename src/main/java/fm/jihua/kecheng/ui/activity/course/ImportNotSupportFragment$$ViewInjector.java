package fm.jihua.kecheng.ui.activity.course;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

public class ImportNotSupportFragment$$ViewInjector<T extends ImportNotSupportFragment>
	implements ButterKnife.Injector<T>
{
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source)
	{
		// findRequiredView fails with this description if the layout lacks the id. The one view is
		// both the field and the click target.
		View view = (View)finder.findRequiredView(source, 2131690293, "field 'mTvApply' and method 'onApplyClick'");
		target.mTvApply = ((TextView)finder.castView(view, 2131690293, "field 'mTvApply'"));
		view.setOnClickListener(new ImportNotSupportFragment$$ViewInjector$1(this, target));
	}

	@Override
	public void reset(T target)
	{
		// Drops the view reference once the view is gone.
		target.mTvApply = null;
	}
}
