package fm.jihua.kecheng.ui.activity.course;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;
import fm.jihua.kecheng.utils.DefaultSPHelper;

public class ImportParamListAdapter extends SimpleBaseListAdapter<ImportLoginParam> {
	/**
	 * Null means nothing to highlight. It is set by setHighlightPosition and cleared after one
	 * animation.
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
		return new ImportParamListAdapter$ViewHolder();
	}

	@Override
	protected void bindView(final ImportLoginParam loginParam, BaseListAdapter.BaseViewHolder holder, int position) {
		ImportParamListAdapter$ViewHolder vh = (ImportParamListAdapter$ViewHolder) holder;
		// Hidden by default because holders are reused. Only the password branch shows it again.
		vh.mIvPasswordVisibility.setVisibility(View.GONE);
		//在viewHolder中携带param数据
		vh.mEditText.setTag(loginParam);
		if (loginParam.getOptions() != null) {
			vh.mEditText.setInputType(InputType.TYPE_NULL);
			vh.mEditText.setTextColor(Color.parseColor("#4c4c4c"));
			vh.mIvArrow.setVisibility(View.VISIBLE);
			// Order shown: stored value, then text, then the first option. The fallback also
			// writes that option's value into the param, so an empty options array throws here.
			if (loginParam.getValue() != null && !loginParam.getValue().isEmpty()) {
				vh.mEditText.setText(loginParam.getValue());
			} else if (loginParam.getText() != null && !loginParam.getText().isEmpty()) {
				vh.mEditText.setText(loginParam.getText());
			} else {
				loginParam.setValue(loginParam.getOptions()[0].getValue());
				vh.mEditText.setText(loginParam.getOptions()[0].getText());
			}
			vh.mEditText.setOnClickListener(new ImportParamListAdapter$1(this, loginParam));
		} else {
			if ("password".equals(loginParam.getKey())) {
				vh.mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
						InputType.TYPE_CLASS_TEXT);
				// The saved value is copied into the param too, so the param holds what the field
				// shows without any edit.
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
		vh.mEditText.setHint(vh.mEditText.getResources().getString(hintRes, loginParam.getText()));

		// 高亮动画
		if (highlightPosition != null && highlightPosition == position) {
			Animation animation = AnimationUtils.loadAnimation(vh.mEditText.getContext(), 2130968611);
			vh.mEditText.startAnimation(animation);
			highlightPosition = null;
		}
	}

	ImportParamListAdapter$OnOptionClickListener optionClickListener;

	public void setOnOptionClickListener(ImportParamListAdapter$OnOptionClickListener listener) {
		optionClickListener = listener;
	}
}
