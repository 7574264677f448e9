package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stored as a row's tag, so recycled rows reuse their child views without calling findViewById
 * again.
 */
class RecommendExamListViewDialog$ViewHolder {
    TextView nameView;
    CheckBox checkBox;
    ImageView divider;
    final RecommendExamListViewDialog dialog;

    RecommendExamListViewDialog$ViewHolder(RecommendExamListViewDialog dialog) {
        this.dialog = dialog;
    }
}
