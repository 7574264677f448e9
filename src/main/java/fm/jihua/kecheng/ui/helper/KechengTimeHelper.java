package fm.jihua.kecheng.ui.helper;

/**
 * Time texts of the earlier screens (exams, posts, notes, feedback), built on the list-time rules
 * of utils.KechengTimeHelper.
 */
public class KechengTimeHelper extends fm.jihua.kecheng.utils.KechengTimeHelper {

    public static String formatTime(String pattern, long timeMillis) {
        return format(pattern, timeMillis);
    }

    /**
     * withWeekday: "MM月dd日 E HH:mm" (e.g. an exam time); otherwise the relative list time.
     */
    public static String formatTime(long timeMillis, boolean withWeekday) {
        if (timeMillis <= 0) {
            return "";
        }
        return withWeekday ? format("MM月dd日 E HH:mm", timeMillis) : formatTime(timeMillis);
    }

    /** "yyyy-MM-dd HH:mm", or only the date when withTime is false. */
    public static String formatDateTime(long timeMillis, boolean withTime) {
        return format(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", timeMillis);
    }

    /** Full time of a post's detail page: "yyyy-MM-dd HH:mm". */
    public static String formatDetailTime(long timeMillis) {
        return format("yyyy-MM-dd HH:mm", timeMillis);
    }

    /** A feedback dialogue line: the chat-message header time. */
    public static String formatDialogueTime(long timeMillis) {
        return formatMessageTime(timeMillis);
    }

    /** The last update of a feedback thread in the list: the relative list time. */
    public static String formatFeedbackTime(long timeMillis) {
        return formatTime(timeMillis);
    }
}
