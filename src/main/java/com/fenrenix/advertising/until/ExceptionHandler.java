package com.fenrenix.advertising.until;

import android.content.Context;

import com.fenrenix.advertising.db.KvDb;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records crashes that pass through SDK code in the advdemocrash table (NetTask.sendAdvdemoCrash
 * uploads them), then hands every crash on to the handler that was there before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final ExceptionHandler instance = new ExceptionHandler();
	private Thread.UncaughtExceptionHandler previous;

	private ExceptionHandler() {
	}

	public static ExceptionHandler getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current == this)
			return;
		previous = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (fromSdk(ex)) {
				StringWriter trace = new StringWriter();
				ex.printStackTrace(new PrintWriter(trace));
				KvDb.deleteOrUpdate(new Object[]{trace.toString(), System.currentTimeMillis()},
						"insert into advdemocrash (crash, ts) values (?, ?)");
			}
		} catch (Throwable e) {
			InLog.e("save crash error", e);
		}
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}

	private static boolean fromSdk(Throwable ex) {
		for (Throwable t = ex; t != null; t = t.getCause()) {
			for (StackTraceElement el : t.getStackTrace()) {
				if (el.getClassName().startsWith("com.fenrenix.advertising."))
					return true;
			}
		}
		return false;
	}
}
