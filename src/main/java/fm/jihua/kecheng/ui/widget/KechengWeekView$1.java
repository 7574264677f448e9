package fm.jihua.kecheng.ui.widget;

import fm.jihua.kecheng.ui.widget.weekview.graduationview.DayIndicatorAdapter;
import fm.jihua.kecheng.utils.Day;

/**
 * Lets a tap on a day in the header select that day through setCurrentDay().
 */
class KechengWeekView$1 implements DayIndicatorAdapter.DayClickListener {
    final KechengWeekView weekView;

    KechengWeekView$1(KechengWeekView weekVIew) {
        this.weekView = weekVIew;
    }

    @Override
    public void onDayClick(Day day) {
        weekView.setCurrentDay(day);
    }
}
