package fm.jihua.kecheng.ui.activity.course;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class ImportParamListAdapter$ViewHolder$$ViewInjector<T extends ImportParamListAdapter$ViewHolder>
	implements ButterKnife.Injector<T>
{
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source)
	{
		// All three views are required, so a row layout missing any of these ids fails here.
		target.mEditText = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'"), R.id.edit_text, "field 'mEditText'"));
		target.mIvArrow = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'"), R.id.iv_arrow, "field 'mIvArrow'"));
		// The visibility icon is both a field and a click target, so the listener goes on the same
		// view.
		View view = (View)finder.findRequiredView(source, R.id.iv_password_visibility, "field 'mIvPasswordVisibility' and method 'onChangePasswordVisibility'");
		target.mIvPasswordVisibility = ((ImageView)finder.castView(view, R.id.iv_password_visibility, "field 'mIvPasswordVisibility'"));
		view.setOnClickListener(new ImportParamListAdapter$ViewHolder$$ViewInjector$1(this, target));
	}

	@Override
	public void reset(T target)
	{
		// Drops the references so the holder keeps no views after reset.
		target.mEditText = null;
		target.mIvArrow = null;
		target.mIvPasswordVisibility = null;
	}
}
