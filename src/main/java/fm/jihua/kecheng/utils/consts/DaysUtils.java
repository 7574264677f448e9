package fm.jihua.kecheng.utils.consts;

import fm.jihua.kecheng.utils.Day;

import java.util.Calendar;

/**
 * Days of the earlier week view. A column index runs 0..6 from the first day of the week:
 * Monday when mondayFirst, else Sunday.
 */
public class DaysUtils {

    public static Day getDay(int index, boolean mondayFirst) {
        int value = mondayFirst ? index + 1 : index;
        return Day.values()[((value % 7) + 7) % 7];
    }

    public static Day getDayByIndex(int index, boolean mondayFirst) {
        return getDay(index, mondayFirst);
    }

    public static Day getDayOfWeek(int index, boolean mondayFirst) {
        return getDay(index, mondayFirst);
    }

    public static int getDayIndex(Day day, boolean mondayFirst) {
        return mondayFirst ? day.getIndex() : day.getValue();
    }

    public static int getIndex(Day day, boolean mondayFirst) {
        return getDayIndex(day, mondayFirst);
    }

    /** Short name ("周一") of a day_of_week value (0 Sunday .. 6 Saturday). */
    public static String getDayName(int dayOfWeek, boolean sundayIsZero) {
        int value = sundayIsZero ? dayOfWeek : dayOfWeek % 7;
        return Day.values()[((value % 7) + 7) % 7].getMidName();
    }

    public static Day getToday() {
        return Day.values()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The day the week view opens on: today. */
    public static Day getDays() {
        return getToday();
    }
}
