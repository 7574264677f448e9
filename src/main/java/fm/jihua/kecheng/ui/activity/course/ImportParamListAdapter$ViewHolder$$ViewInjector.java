/*
 * Binds the edit text, arrow image and password-visibility image of an
 * ImportParamListAdapter.ViewHolder from a row's view tree. Clicks on the visibility image go to
 * togglePasswordVisibility through a debouncing listener. Every lookup uses findRequiredView, so a
 * row layout missing any of the three ids fails at injection rather than later. reset nulls all
 * three fields.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class ImportParamListAdapter$ViewHolder$$ViewInjector<T extends ImportParamListAdapter.ViewHolder>
	implements ButterKnife.Injector<T>
{
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source)
	{
		target.mEditText = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'"), R.id.edit_text, "field 'mEditText'"));
		target.mIvArrow = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'"), R.id.iv_arrow, "field 'mIvArrow'"));
		// The same view is stored in the field and given the click listener, so it is looked up
		// once for both.
		View view = (View)finder.findRequiredView(source, R.id.iv_password_visibility, "field 'mIvPasswordVisibility' and method 'onChangePasswordVisibility'");
		target.mIvPasswordVisibility = ((ImageView)finder.castView(view, R.id.iv_password_visibility, "field 'mIvPasswordVisibility'"));
		view.setOnClickListener(new PasswordVisibilityClickListener(this, target));
	}

	@Override
	public void reset(T target)
	{
		target.mEditText = null;
		target.mIvArrow = null;
		target.mIvPasswordVisibility = null;
	}

	static class PasswordVisibilityClickListener extends DebouncingOnClickListener {
		PasswordVisibilityClickListener(ImportParamListAdapter$ViewHolder$$ViewInjector viewInjector, ImportParamListAdapter.ViewHolder viewHolder) {
			injector = viewInjector;
			holder = viewHolder;
		}

		@Override
		public void doClick(View view) {
			holder.togglePasswordVisibility();
		}

		final ImportParamListAdapter$ViewHolder$$ViewInjector injector;
		final ImportParamListAdapter.ViewHolder holder;
	}
}
