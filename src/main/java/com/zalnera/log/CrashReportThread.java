/*
 * Uploads the manager's ".log" crash files, then clears LogManager.uploadThread so a later upload
 * can start.
 */
package com.zalnera.log;

final class CrashReportThread extends Thread {
	final LogManager manager;
	
	CrashReportThread(LogManager parent) {
		manager = parent;
	}

	@Override
	public final void run() {
		LogManager.uploadCrashLogs(manager.context, manager.logDir, ".log");
		LogManager.uploadThread = null;
	}

}
