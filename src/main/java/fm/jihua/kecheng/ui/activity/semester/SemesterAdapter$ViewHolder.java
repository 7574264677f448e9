package fm.jihua.kecheng.ui.activity.semester;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;

/**
 * Views of a semester timeline row, filled by its ViewInjector and read in bindSemesterView.
 */
class SemesterAdapter$ViewHolder extends BaseListAdapter.BaseViewHolder {
    TextView title;
    ImageView circle;
    View bottomLine;
    View root;
    View line;
    TextView timeText;
    Button setCurrentButton;
    Button editStartTimeButton;
}
