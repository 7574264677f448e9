/*
 * Runs submitted tasks on one shared cached thread pool, each wrapped so exceptions are logged
 * rather than escaping.
 */
package com.fenrenix.advertising.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Executor {

	private final static ExecutorService pool =  Executors.newCachedThreadPool();
	
	public static void submitExecutor(Runnable runnable){
		pool.execute(new ExecutorTask(runnable));
	}

}
