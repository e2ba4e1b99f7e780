/*
 * Creates named threads that log their lifecycle. Each thread is named with the given prefix, a
 * dash and a per-factory counter, and belongs to the given group. Each thread logs uncaught
 * exceptions at error level, and logs creation, start, end and run time at debug level.
 */
package com.melrelia.common.utils;

import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardThreadFactory implements ThreadFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(StandardThreadFactory.class);
	private String name;
	private int number = 0;
	private ThreadGroup group;

	public StandardThreadFactory(ThreadGroup group, String name) {
		this.name = name;
		this.group = group;
	}

	/**
	 * Synchronized so concurrent callers never read the same counter value; a factory named "pool"
	 * produces "pool-0", then "pool-1".
	 */
	@Override
	public synchronized Thread newThread(Runnable r) {
		// set thread name
		String threadName = name + "-" + number;

		// create new thread
		Thread thread = new WorkerThread(group, r, threadName);

		// set exception handler
		thread.setUncaughtExceptionHandler(new UEHLogger());

		// increment number
		number++;

		// return thread
		return thread;
	}

	/**
	 * Logs the thread name together with the exception's stack trace at error level.
	 */
	private static class UEHLogger implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			LOGGER.error("uncaught exception at thread '" + t.getName() + "'", e);
		}
	}

	private static class WorkerThread extends Thread {

		private String name;

		public WorkerThread(ThreadGroup group, Runnable target, String name) {
			super(group, target, name);
			this.name = name;
			LOGGER.debug("new pool thread '" + name + "'");
		}

		/**
		 * The end-of-run log and its duration are written only when the target returns normally;
		 * if it throws, the exception goes straight to the uncaught exception handler.
		 */
		@Override
		public void run() {
			LOGGER.debug("start run for pool thread '" + name + "'");
			long startTime = System.currentTimeMillis();
			super.run();
			long time = System.currentTimeMillis() - startTime;
			LOGGER.debug("end run for pool thread '" + name + "' with '" + time + "ms runtime");
		}
	}

}
