package fm.jihua.common.utils;

import java.util.Calendar;

/**
 * Date arithmetic on local calendar days.
 */
public class TimeHelper {

    private TimeHelper() {
    }

    /**
     * Number of calendar days from the day of {@code to} to the day of {@code from}: positive when
     * {@code from} falls on a later day, 0 on the same day, negative when earlier.
     */
    public static int daysBetween(long from, long to) {
        return (int) (dayNumber(from) - dayNumber(to));
    }

    private static long dayNumber(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(millis + offset, 24L * 60 * 60 * 1000);
    }
}
