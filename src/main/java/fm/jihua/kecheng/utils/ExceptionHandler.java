package fm.jihua.kecheng.utils;

import android.util.Log;

import fm.jihua.kecheng.App;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Default handler for uncaught exceptions: writes the stack trace to crash.log in the cache folder
 * and then hands the exception to the handler the system had installed, which ends the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static Thread.UncaughtExceptionHandler systemHandler;

    public ExceptionHandler() {
        synchronized (ExceptionHandler.class) {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            if (systemHandler == null && !(current instanceof ExceptionHandler)) {
                systemHandler = current;
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("ClassBox", "uncaught exception in " + thread.getName(), ex);
        try {
            File file = new File(App.getInstance().getCacheDir(), "crash.log");
            PrintWriter writer = new PrintWriter(new FileWriter(file, true));
            writer.println(System.currentTimeMillis() + " " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // nothing more to do
        }
        if (systemHandler != null) {
            systemHandler.uncaughtException(thread, ex);
        }
    }
}
