/*
 * Binds one editable login field per ImportLoginParam for importing courses. Rows keyed password
 * or username are prefilled from saved preferences, and the saved text is copied back into the
 * param. The password row masks input and shows a visibility toggle. passwordMode is a single
 * adapter field that the toggle's click handler reads and flips, so it is shared by all rows
 * showing the toggle.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import java.util.List;

public class ImportParamsEditAdapter extends BaseRecyclerViewAdapter<ImportLoginParam> {

  public static final String SHOW_PASSWORD_MODE = "show_password";
  public static final String HIDE_PASSWORD_MODE = "hide_password";
  /**
   * Starts hidden, matching the masked input type set at bind time.
   */
  private String passwordMode = HIDE_PASSWORD_MODE;

  public ImportParamsEditAdapter(Context context, int layoutId, List<ImportLoginParam> data) {
    super(context, layoutId, data);
  }

  @Override
  public void bindItem(final ViewHolder holder, ImportLoginParam importLoginParam, int position) {
    final EditText editText = (EditText) holder.findView(R.id.et_param);
    if ("password".equals(importLoginParam.getKey())) {
      editText.setInputType(
          InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      String save = DefaultSPHelper.getPrefs().getString("import_course_password_key", "");
      // An empty saved value leaves both the field and the param as they were.
      if (!save.isEmpty()) {
        editText.setText(save);
        importLoginParam.setValue(save);
      }
      // The toggle is shown only on the password row and hidden on all others, since holders are
      // reused.
      holder.setVisible(R.id.change_password_visibility, true);
      if (TextUtils.isEmpty(importLoginParam.getText())) {
        editText.setHint("");
      }
    } else {
      if ("username".equals(importLoginParam.getKey())) {
        String save = DefaultSPHelper.getPrefs().getString("import_course_username_key", "");
        if (!save.isEmpty()) {
          editText.setText(save);
          importLoginParam.setValue(save);
        }
        if (TextUtils.isEmpty(importLoginParam.getText())) {
          editText.setHint("");
        }
      }
      holder.setVisible(R.id.change_password_visibility, false);
      editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }
    if (!TextUtils.isEmpty(importLoginParam.getText())) {
      editText.setHint(importLoginParam.getText());
    }
    holder.setOnClickListener2(R.id.change_password_visibility, new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Changing the input type can move the cursor, so the selection is read first and put back
        // at the end.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (passwordMode.equals(SHOW_PASSWORD_MODE)) {
          editText.setInputType(
              InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          passwordMode = HIDE_PASSWORD_MODE;
          holder.setImageResource2(R.id.change_password_visibility, R.drawable
              .register_password_hidden);
        } else {
          editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          passwordMode = SHOW_PASSWORD_MODE;
          holder.setImageResource2(R.id.change_password_visibility, R.drawable
              .register_password_shown);
        }
        editText.setSelection(start, end);
      }
    });

    // Only the last row hides its divider; with three params, position 2 hides it while 0 and 1
    // show it.
    if (position == data.size() - 1) {
      holder.setVisible(R.id.divider, false);
    } else {
      holder.setVisible(R.id.divider, true);
    }
  }
}
