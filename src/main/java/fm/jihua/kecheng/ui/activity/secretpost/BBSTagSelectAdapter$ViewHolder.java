package fm.jihua.kecheng.ui.activity.secretpost;

import android.widget.CheckBox;
import android.widget.TextView;

import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;

/**
 * Holds the name label and checkbox of one selectable tag row.
 */
class BBSTagSelectAdapter$ViewHolder extends BaseListAdapter.BaseViewHolder {
  TextView nameText;
  CheckBox checkBox;
}
