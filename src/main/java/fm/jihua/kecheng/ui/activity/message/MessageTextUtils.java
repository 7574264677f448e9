/*
 * Handles the bracket convention in message text: a whole message inside one pair of brackets is a
 * token, and user text has its brackets doubled so it can never match as one.
 */
package fm.jihua.kecheng.ui.activity.message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageTextUtils {
    /**
     * Matches only one bracket pair around bracket-free text: "[smile]" gives "smile", while
     * "[[smile]]" and "a[b]" do not match, so extractBracketed returns null for them.
     */
    public static final Pattern bracketPattern = Pattern.compile("^\\[([^\\[\\]]*)\\]$");

    public static String extractBracketed(String text) {
        String result = null;
        Matcher matcher = bracketPattern.matcher(text);
        if (matcher != null && matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }

    public static String unescapeBrackets(String text){
        if (text != null){
            return text.replace("[[", "[").replace("]]","]");
        }
        else {
            return text;
        }
    }

    public static String escapeBrackets(String text) {
        if (text != null) {
            return text.replace("[", "[[").replace("]", "]]");
        } else {
            return text;
        }
    }

    /**
     * Only &gt; and &quot; are decoded; every other entity is left in place.
     */
    public static String unescapeHtml(String text) {
        if (text != null) {
            return text.replaceAll("&gt;", ">").replaceAll("\\&quot;", "\"");
        } else {
            return text;
        }
    }
}
