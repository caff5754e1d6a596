/*
 * Thread whose run just delegates to the service's runBackgroundTask, moving that work off the
 * caller's thread.
 */
package com.mivaro.sastatistics.tools;

final class ServiceThread extends Thread {
	final StatisticsService service;

	ServiceThread(final StatisticsService paramAlbumService) {
		this.service = paramAlbumService;
	}

	public final void run() {
		this.service.runBackgroundTask();
	}
}
