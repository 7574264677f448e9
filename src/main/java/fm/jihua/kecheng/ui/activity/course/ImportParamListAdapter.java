/*
 * Turns a list of ImportLoginParam entries into editable rows of a login form. bindView sets up
 * each row by the kind of parameter. An option parameter becomes a non-typing field with an arrow,
 * and its click goes to the registered OnOptionClickListener. The password key gets masked input
 * with a visibility toggle, and the username key is prefilled from preferences. Each EditText
 * carries its parameter as its tag, so a field can be traced back to the parameter it edits.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;
import fm.jihua.kecheng.utils.DefaultSPHelper;

public class ImportParamListAdapter extends SimpleBaseListAdapter<ImportLoginParam> {
	/**
	 * Null means no row is marked; a boxed Integer keeps "none" distinct from position 0.
	 */
	private Integer highlightPosition = null;

	public void setHighlightPosition(int position) {
		highlightPosition = position;
		notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId() {
		return 2130903347;
	}

	@Override
	protected BaseListAdapter.BaseViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	protected void bindView(final ImportLoginParam loginParam, BaseListAdapter.BaseViewHolder holder, int position) {
		ViewHolder vh = (ViewHolder) holder;
		// Rows are recycled, so the icon is hidden first and only the password branch shows it
		// again.
		vh.mIvPasswordVisibility.setVisibility(View.GONE);
		//在viewHolder中携带param数据
		vh.mEditText.setTag(loginParam);
		if (loginParam.getOptions() != null) {
			// TYPE_NULL keeps the keyboard from editing the field; a value is picked through
			// optionClickListener instead.
			vh.mEditText.setInputType(InputType.TYPE_NULL);
			vh.mEditText.setTextColor(Color.parseColor("#4c4c4c"));
			vh.mIvArrow.setVisibility(View.VISIBLE);
			if (loginParam.getValue() != null && !loginParam.getValue().isEmpty()) {
				vh.mEditText.setText(loginParam.getValue());
			} else if (loginParam.getText() != null && !loginParam.getText().isEmpty()) {
				vh.mEditText.setText(loginParam.getText());
			} else {
				// With neither a value nor display text, the first option becomes the default and
				// is written back into the param, which requires at least one option.
				loginParam.setValue(loginParam.getOptions()[0].getValue());
				vh.mEditText.setText(loginParam.getOptions()[0].getText());
			}
			vh.mEditText.setOnClickListener(new OptionFieldClickListener(this, loginParam));
		} else {
			if ("password".equals(loginParam.getKey())) {
				vh.mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
						InputType.TYPE_CLASS_TEXT);
				// A stored password fills both the field and the param value, so the param is
				// complete without typing.
				String userpass = DefaultSPHelper.getPreferences().getString("import_course_password_key", "");
				if (!userpass.isEmpty()) {
					vh.mEditText.setText(userpass);
					loginParam.setValue(userpass);
				}
				vh.mIvPasswordVisibility.setVisibility(View.VISIBLE);
			} else {
				if ("username".equals(loginParam.getKey())) {
					String username = DefaultSPHelper.getPreferences().getString("import_course_username_key", "");
					if (!username.isEmpty()) {
						vh.mEditText.setText(username);
						loginParam.setValue(username);
					}
				}
				vh.mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			vh.mIvArrow.setVisibility(View.GONE);
		}
		int hintRes = loginParam.getOptions() != null ? 2131231656 : 2131231651;
		// The hint resource is formatted with the param's display text, and option fields use a
		// different resource.
		vh.mEditText.setHint(vh.mEditText.getResources().getString(hintRes, loginParam.getText()));

		// 高亮动画
		if (highlightPosition != null && highlightPosition == position) {
			Animation animation = AnimationUtils.loadAnimation(vh.mEditText.getContext(), 2130968611);
			vh.mEditText.startAnimation(animation);
			highlightPosition = null;
		}
	}

	OnOptionClickListener optionClickListener;

	public void setOnOptionClickListener(OnOptionClickListener listener) {
		optionClickListener = listener;
	}

	static class OptionFieldClickListener implements View.OnClickListener {
		OptionFieldClickListener(ImportParamListAdapter importParamListAdapter, ImportLoginParam param) {
			adapter = importParamListAdapter;
			this.param = param;
		}

		@Override
		public void onClick(View v) {
			if (adapter.optionClickListener != null) {
				adapter.optionClickListener.onOptionClick(this.param);
			}
		}

		final ImportParamListAdapter adapter;
		final ImportLoginParam param;
	}

	public abstract interface OnOptionClickListener {
		public abstract void onOptionClick(ImportLoginParam param);
	}

	public static class ViewHolder extends BaseListAdapter.BaseViewHolder {
		EditText mEditText;
		ImageView mIvArrow;
		ImageView mIvPasswordVisibility;
		private String passwordVisibilityState = "hide_password";

		/**
		 * Switches between masked and visible password input. The selection is saved before the
		 * input type changes and restored after, so the cursor stays where it was.
		 */
		public void togglePasswordVisibility() {
			int prevStart = mEditText.getSelectionStart();
			int prevEnd = mEditText.getSelectionEnd();
			if (passwordVisibilityState.equals("show_password")) {
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordVisibilityState = "hide_password";
				mIvPasswordVisibility.setActivated(false);
			} else {
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordVisibilityState = "show_password";
				mIvPasswordVisibility.setActivated(true);
			}
			mEditText.setSelection(prevStart, prevEnd);
		}
	}
}
