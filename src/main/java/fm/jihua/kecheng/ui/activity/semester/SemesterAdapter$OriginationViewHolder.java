package fm.jihua.kecheng.ui.activity.semester;

import android.widget.TextView;

import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;

/**
 * Footer row holding the join-date text.
 */
class SemesterAdapter$OriginationViewHolder extends BaseListAdapter.BaseViewHolder {
    TextView title;
}
