package fm.jihua.kecheng.ui.activity.course;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImportParamListAdapter$ViewHolder$$ViewInjector$1 extends DebouncingOnClickListener {
	ImportParamListAdapter$ViewHolder$$ViewInjector$1(ImportParamListAdapter$ViewHolder$$ViewInjector viewInjector, ImportParamListAdapter$ViewHolder viewHolder) {
		injector = viewInjector;
		holder = viewHolder;
	}

	/**
	 * A tap on the eye icon switches the holder between hidden and visible password. The
	 * debouncing base drops rapid repeat taps.
	 */
	@Override
	public void doClick(View view) {
		holder.togglePasswordVisibility();
	}

	final ImportParamListAdapter$ViewHolder$$ViewInjector injector;
	final ImportParamListAdapter$ViewHolder holder;
}
