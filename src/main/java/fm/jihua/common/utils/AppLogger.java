package fm.jihua.common.utils;

import android.util.Log;

/**
 * Static logging helper of the common layer. Messages go to logcat under one tag, prefixed with
 * the calling class and method. fm.jihua.kecheng.utils.AppLogger extends it.
 */
public class AppLogger {

    private static final String LOG_TAG = "ClassBox";

    protected AppLogger() {
    }

    /**
     * Index 0 is this method, 1 the logger method and 2 the code that called the logger.
     */
    private static String caller(String message) {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements.length > 2) {
            StackTraceElement element = elements[2];
            return element.getClassName() + "." + element.getMethodName() + "(): " + message;
        }
        return String.valueOf(message);
    }

    public static void d(String message) {
        Log.d(LOG_TAG, caller(message));
    }

    public static void debug(String message) {
        Log.d(LOG_TAG, caller(message));
    }

    public static void log(String message) {
        Log.i(LOG_TAG, caller(message));
    }

    public static void info(String message) {
        Log.i(LOG_TAG, caller(message));
    }

    public static void e(String message) {
        Log.e(LOG_TAG, caller(message));
    }

    public static void error(String message, Throwable t) {
        Log.e(LOG_TAG, caller(message), t);
    }

    public static void logWarn(String message) {
        Log.w(LOG_TAG, caller(message));
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag == null ? LOG_TAG : tag, caller(message));
    }

    public static void logException(Throwable t) {
        Log.e(LOG_TAG, caller(t == null ? "null" : String.valueOf(t.getMessage())), t);
    }

    public static void printStackTrace(Throwable t) {
        Log.e(LOG_TAG, caller("stack trace"), t);
    }

    public static void logInfo(String message) {
        Log.i(LOG_TAG, caller(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag == null ? LOG_TAG : tag, caller(message));
    }

    public static void logDebug(String message) {
        Log.d(LOG_TAG, caller(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag == null ? LOG_TAG : tag, caller(message));
    }

    public static void logVerbose(String message) {
        Log.v(LOG_TAG, caller(message));
    }

    public static void logVerbose(String tag, String message) {
        Log.v(tag == null ? LOG_TAG : tag, caller(message));
    }

    public static void logWarning(String message) {
        Log.w(LOG_TAG, caller(message));
    }

    public static void logError(Throwable t) {
        Log.e(LOG_TAG, caller(t == null ? "null" : String.valueOf(t.getMessage())), t);
    }

    public static void logError(String tag, String message) {
        Log.e(tag == null ? LOG_TAG : tag, caller(message));
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag == null ? LOG_TAG : tag, caller(message), t);
    }
}
