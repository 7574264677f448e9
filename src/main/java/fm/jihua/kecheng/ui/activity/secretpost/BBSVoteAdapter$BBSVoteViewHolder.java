package fm.jihua.kecheng.ui.activity.secretpost;

import android.widget.TextView;

import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.widget.NumberProgressBar;

class BBSVoteAdapter$BBSVoteViewHolder extends BaseListAdapter.BaseViewHolder {
    /**
     * Package-private so the generated injector can assign them.
     */
    TextView optionName;
    NumberProgressBar progressBar;
}
