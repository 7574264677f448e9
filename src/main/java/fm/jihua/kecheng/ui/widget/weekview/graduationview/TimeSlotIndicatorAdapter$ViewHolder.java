package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Holds the time and slot text views of one row. The fields are filled by ButterKnife.
 */
class TimeSlotIndicatorAdapter$ViewHolder {
        TextView timeText;
        TextView slotText;

        public void bindViews(View view) {
            ButterKnife.inject(this, view);
        }
    }
