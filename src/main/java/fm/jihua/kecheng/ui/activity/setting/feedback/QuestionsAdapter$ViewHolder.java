package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.view.View;
import android.widget.TextView;

/**
 * Caches the row's views so findViewById runs only when a row is first inflated.
 */
class QuestionsAdapter$ViewHolder {
    TextView titleText;
    View background;
}
