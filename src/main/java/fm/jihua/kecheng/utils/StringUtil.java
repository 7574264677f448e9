/*
 * Counts length with each character above 0xFF counted twice, e.g. "ab中" gives 4.
 */
package fm.jihua.kecheng.utils;

public class StringUtil {

    public static int getDoubleByteLength(String input) {
        String temp = new String(input);
        return temp.replaceAll("[^\\x00-\\xff]", "**").length();
    }
}
