/*
 * Wraps a Runnable so any Throwable it throws is logged instead of reaching the thread's
 * uncaught-exception handler.
 */
package com.fenrenix.advertising.net;

import com.fenrenix.advertising.until.InLog;

final class ExecutorTask implements Runnable{

	final Runnable runnable;

	ExecutorTask(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		try{
			runnable.run();
		}catch(Throwable e){
			InLog.e("Executor submitExecutor "+e.getMessage(),e);
		}

	}

}
