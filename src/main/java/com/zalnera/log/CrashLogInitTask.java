package com.zalnera.log;

import java.io.File;

/**
 * Runs once per init off the caller's thread: makes sure the log directory exists, then uploads
 * the crash logs already in it.
 */
final class CrashLogInitTask implements Runnable {
	final LogManager manager;

	CrashLogInitTask(LogManager parent) {
		manager = parent;
	}

	@Override
	public void run() {
		new File(manager.logDir).mkdirs();
		manager.sendCrashReportsToServer();
	}
}
