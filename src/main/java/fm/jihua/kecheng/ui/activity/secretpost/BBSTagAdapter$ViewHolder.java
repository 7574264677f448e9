package fm.jihua.kecheng.ui.activity.secretpost;

import android.widget.TextView;

import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;

/**
 * Holds the single label view of a tag row. ButterKnife fills it in.
 */
class BBSTagAdapter$ViewHolder extends BaseListAdapter.BaseViewHolder {
  TextView nameText;
}
