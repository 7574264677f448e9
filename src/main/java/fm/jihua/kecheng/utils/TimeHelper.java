package fm.jihua.kecheng.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text and day counts of the current screens. daysBetween is the one of
 * fm.jihua.common.utils.TimeHelper: calendar days from the day of {@code to} to the day of
 * {@code from}.
 */
public class TimeHelper {

    public static int daysBetween(long from, long to) {
        return fm.jihua.common.utils.TimeHelper.daysBetween(from, to);
    }

    /** Days left until {@code from}, never below 0. */
    public static int getDaysBetween(long from, long to) {
        return Math.max(0, daysBetween(from, to));
    }

    /** Formats a time in milliseconds with the pattern, e.g. "yyyy-MM-dd". */
    public static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    public static String formatTime(String pattern, long timeMillis) {
        return format(pattern, timeMillis);
    }
}
