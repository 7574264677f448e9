/*
 * Binds the apply TextView of ImportNotSupportFragment from its view tree and sends clicks on it
 * to the fragment's submitApply through a debouncing listener. reset nulls the field so the
 * fragment stops referring to the view.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class ImportNotSupportFragment$$ViewInjector<T extends ImportNotSupportFragment>
	implements ButterKnife.Injector<T>
{
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source)
	{
		// findRequiredView fails at injection if tv_apply is absent, and the description string
		// names the field and method in that error.
		View view = (View)finder.findRequiredView(source, R.id.tv_apply, "field 'mTvApply' and method 'onApplyClick'");
		target.mTvApply = ((TextView)finder.castView(view, R.id.tv_apply, "field 'mTvApply'"));
		view.setOnClickListener(new ApplyClickListener(this, target));
	}

	@Override
	public void reset(T target)
	{
		target.mTvApply = null;
	}

	/**
	 * The base class drops clicks that arrive in quick succession before calling doClick, so a
	 * fast double tap starts one request.
	 */
	static class ApplyClickListener extends DebouncingOnClickListener {
		ApplyClickListener(ImportNotSupportFragment$$ViewInjector viewInjector, ImportNotSupportFragment importNotSupportFragment) {
			injector = viewInjector;
			fragment = importNotSupportFragment;
		}

		@Override
		public void doClick(View view)
		{
			fragment.submitApply();
		}

		final ImportNotSupportFragment$$ViewInjector injector;
		final ImportNotSupportFragment fragment;
	}
}
