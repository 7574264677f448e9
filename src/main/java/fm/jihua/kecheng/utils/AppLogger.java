/*
 * Logging helpers under the ClassBox tag name, extending the common AppLogger; the private
 * constructor blocks instances. Of the methods here, only d and log write anything, both to
 * android.util.Log at debug level under the tag passed in. String.valueOf turns a null message
 * into the text "null".
 */
package fm.jihua.kecheng.utils;

public class AppLogger extends fm.jihua.common.utils.AppLogger {

    protected static final String TAG = "ClassBox";

    private AppLogger() {

    }

    protected static String formatMessage(String message) {
        // Index 0 of the trace is formatMessage itself and index 1 its caller. Element 2 is
        // therefore the method that called that caller, such as the app method that called a
        // logging wrapper.
        StackTraceElement[] elements = new Throwable().fillInStackTrace().getStackTrace();
        StackTraceElement element = elements[2];
        return element.getClassName() + "." + element.getMethodName() + "(): \n" + message;
    }

    public static void logError(Exception ex) {

    }

    public static void logError(String message) {

    }

    public static void logError(String tag, String message) {

    }

    public static void logError(String message, Throwable t) {

    }

    public static void logError(String tag, String message, Throwable t) {

    }

    public static void logError(Throwable t) {

    }

    public static void logWarning(String message) {

    }

    public static void logWarning(String tag, String message) {

    }

    public static void logWarning(String message, Throwable t) {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String message) {

    }

    public static void logInfo(String tag, String message) {
    }

    public static void logInfo(String message, Throwable t) {
    }

    public static void logDebug(String message) {

    }

    public static void logDebug(String tag, String message) {
    }

    public static void logDebug(String message, Throwable t) {
    }

    public static void logVerbose(String message) {
    }

    public static void logVerbose(String message, Throwable t) {
    }
}
