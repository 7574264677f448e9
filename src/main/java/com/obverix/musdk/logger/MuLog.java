package com.obverix.musdk.logger;

import android.util.Log;

import com.obverix.musdk.MuSdk;

/**
 * Debug lines are written only when the SDK option asks for them.
 */
public class MuLog {

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (MuSdk.getOption().isDebug()) {
            Log.d(tag, msg, t);
        }
    }
}
