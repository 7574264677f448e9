package fm.jihua.kecheng.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Relative time texts of lists and headers ("刚刚", "5分钟前", "昨天 14:20", ...).
 */
public class KechengTimeHelper {

    public static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * Time of a list item: under a minute "刚刚", under an hour "n分钟前", today "HH:mm", yesterday
     * "昨天 HH:mm", this year "MM-dd", else "yyyy-MM-dd". 0 gives "".
     */
    public static String formatTime(long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - timeMillis;
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 3600 * 1000L) {
            return (diff / 60000L) + "分钟前";
        }
        int days = fm.jihua.common.utils.TimeHelper.daysBetween(now, timeMillis);
        if (days == 0) {
            return format("HH:mm", timeMillis);
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", timeMillis);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format("MM-dd", timeMillis);
        }
        return format("yyyy-MM-dd", timeMillis);
    }

    /** Header of a chat message: today "HH:mm", yesterday "昨天 HH:mm", else "MM月dd日 HH:mm". */
    public static String formatMessageTime(long timeMillis) {
        int days = fm.jihua.common.utils.TimeHelper.daysBetween(System.currentTimeMillis(), timeMillis);
        if (days == 0) {
            return format("HH:mm", timeMillis);
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", timeMillis);
        }
        return format("MM月dd日 HH:mm", timeMillis);
    }
}
