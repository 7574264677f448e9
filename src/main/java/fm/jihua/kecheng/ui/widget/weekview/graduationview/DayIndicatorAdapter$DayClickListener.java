package fm.jihua.kecheng.ui.widget.weekview.graduationview;

import fm.jihua.kecheng.utils.Day;

/**
 * Receives the Day of a tapped header cell, mapped with the same week-start order as the labels.
 */
public interface DayIndicatorAdapter$DayClickListener {
        void onDayClick(Day day);
    }
