package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Caches the two text views of one recycled day cell. The fields are filled by ButterKnife.
 */
class DayIndicatorAdapter$ViewHolder {
        TextView dayText;
        TextView dateText;

        public void bindViews(View view) {
            ButterKnife.inject(this, view);
        }
    }
