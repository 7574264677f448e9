package fm.jihua.kecheng.utils;

import java.util.Calendar;

/**
 * Days of the week grid. A column index runs 0..6 from the first day of the week: Sunday when
 * firstDayIsSunday, else Monday.
 */
public class DaysUtils {

    /** The day shown in column index. */
    public static Day getDay(int index, boolean firstDayIsSunday) {
        int value = firstDayIsSunday ? index : (index + 1) % 7;
        return Day.values()[((value % 7) + 7) % 7];
    }

    public static Day getDayByIndex(int index, boolean firstDayIsSunday) {
        return getDay(index, firstDayIsSunday);
    }

    public static Day getDayAtPosition(int position, boolean firstDayIsSunday) {
        return getDay(position, firstDayIsSunday);
    }

    /** Column index of the day. */
    public static int getDayIndex(Day day, boolean firstDayIsSunday) {
        return firstDayIsSunday ? day.getValue() : day.getIndex();
    }

    public static int getDayPosition(Day day, boolean firstDayIsSunday) {
        return getDayIndex(day, firstDayIsSunday);
    }

    /** The Day of a day_of_week value (0 Sunday .. 6 Saturday). */
    public static Day getWeekday(int dayOfWeek, boolean sundayIsZero) {
        int value = sundayIsZero ? dayOfWeek : dayOfWeek % 7;
        return Day.values()[((value % 7) + 7) % 7];
    }

    public static Day getToday() {
        return Day.values()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
