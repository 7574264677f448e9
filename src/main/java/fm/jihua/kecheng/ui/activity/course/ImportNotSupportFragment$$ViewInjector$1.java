package fm.jihua.kecheng.ui.activity.course;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImportNotSupportFragment$$ViewInjector$1 extends DebouncingOnClickListener {
	ImportNotSupportFragment$$ViewInjector$1(ImportNotSupportFragment$$ViewInjector viewInjector, ImportNotSupportFragment importNotSupportFragment) {
		injector = viewInjector;
		fragment = importNotSupportFragment;
	}

	/**
	 * Sends a tap on the apply view to submitApply. The debouncing base drops repeat taps that
	 * come right after one it passed on.
	 */
	@Override
	public void doClick(View view)
	{
		fragment.submitApply();
	}

	final ImportNotSupportFragment$$ViewInjector injector;
	final ImportNotSupportFragment fragment;
}
