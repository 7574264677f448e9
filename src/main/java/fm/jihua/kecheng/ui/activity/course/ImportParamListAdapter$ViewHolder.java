package fm.jihua.kecheng.ui.activity.course;

import android.widget.EditText;
import android.widget.ImageView;

import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;

public class ImportParamListAdapter$ViewHolder extends BaseListAdapter.BaseViewHolder {
	EditText mEditText;
	ImageView mIvArrow;
	ImageView mIvPasswordVisibility;
	private String passwordVisibilityState = "hide_password";

	public void togglePasswordVisibility() {
		// Selection is saved so the cursor and selection stay where they were after the input type
		// changes.
		int prevStart = mEditText.getSelectionStart();
		int prevEnd = mEditText.getSelectionEnd();
		if (passwordVisibilityState.equals("show_password")) {
			// 129 = TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128), the value bindItem
			// sets. 145 uses VISIBLE_PASSWORD (144) instead.
			mEditText.setInputType(129);
			passwordVisibilityState = "hide_password";
			mIvPasswordVisibility.setActivated(false);
		} else {
			mEditText.setInputType(145);
			passwordVisibilityState = "show_password";
			mIvPasswordVisibility.setActivated(true);
		}
		mEditText.setSelection(prevStart, prevEnd);
	}
}
