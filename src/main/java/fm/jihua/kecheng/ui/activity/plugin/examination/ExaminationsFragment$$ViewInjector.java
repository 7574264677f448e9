/*
 * Binds remindMarkContainer to the view with id remind_mark_container when ExaminationsFragment
 * calls ButterKnife.inject, and clears the field on reset.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class ExaminationsFragment$$ViewInjector<T extends ExaminationsFragment> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.remind_mark_container, "field 'mRemindMarkConatiner'");
		target.remindMarkContainer = finder.castView(view, R.id.remind_mark_container, "field 'mRemindMarkConatiner'");
	}

	@Override
	public void reset(T target) {
		target.remindMarkContainer = null;
	}
}
