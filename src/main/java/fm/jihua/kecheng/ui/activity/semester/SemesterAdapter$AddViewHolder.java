package fm.jihua.kecheng.ui.activity.semester;

import android.widget.TextView;

import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;

/**
 * Views of the add-semester row, filled by its ViewInjector.
 */
class SemesterAdapter$AddViewHolder extends BaseListAdapter.BaseViewHolder {
    TextView title;
    TextView newHint;

}
