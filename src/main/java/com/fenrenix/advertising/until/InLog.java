package com.fenrenix.advertising.until;

import static com.fenrenix.advertising.config.Config.ADTAG;

import android.util.Log;

/**
 * SDK log. Errors are always written; d and i only in debug mode (AdsManager.setDebugMode).
 */
public class InLog {
	private static boolean debugMode = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void d(String msg) {
		d(ADTAG, msg);
	}

	public static void d(String tag, String msg) {
		if (debugMode)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (debugMode)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(ADTAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg, Throwable e) {
		Log.e(ADTAG, String.valueOf(msg), e);
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
