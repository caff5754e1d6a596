/*
 * Serialises one record into a one-element JSON array, then either posts it to the collector URL
 * or, when NetworkHelper reports no connection, queues the string for RetryTask.
 */
package com.zalnera.stat;

import com.zalnera.net.NetworkHelper;
import com.zalnera.stat.model.StatRecord;

import org.json.JSONArray;

class UploadTask implements Runnable{
	final StatUploader uploader;
	final StatRecord record;
	
	UploadTask(StatUploader stat, StatRecord record){
		this.uploader = stat;
		this.record = record;
	}
	
	@Override
	public void run() {
		JSONArray array = new JSONArray();
		array.put(record.toJson());
		// Setting the mivaro.server system property replaces the host; without it the default
		// collector address is used.
		String url = System.getProperty("mivaro.server") == null ? "http://collector.example/1.html" : "http://" + System.getProperty("mivaro.server") + "/1.html";
		String data = array.toString();
		
		if(!NetworkHelper.isNetworkConnected(uploader.context)){
			// not ready
			synchronized (this.uploader.pendingData) {
				uploader.pendingData.add(data);
			}
		}else{
			uploader.retryPost(3, url, data);
		}
	}
	
}
