/*
 * Drains StatUploader.pendingData while holding its lock, posting each entry with three tries and
 * removing it after its attempt whether or not the post succeeded.
 */
package com.zalnera.stat;

class RetryTask implements Runnable{
	final ConnectivityReceiver receiver;
	 
	RetryTask(ConnectivityReceiver r){
		this.receiver = r;
	}
	
	@Override
	public void run() {
		synchronized (receiver.uploader.pendingData) {
			while(!receiver.uploader.pendingData.isEmpty()){
				String url = System.getProperty("mivaro.server") == null ? "http://collector.example/1.html" : "http://" + System.getProperty("mivaro.server") + "/1.html";
				receiver.uploader.retryPost(3, url, receiver.uploader.pendingData.get(0));
				receiver.uploader.pendingData.remove(0);
			}
		}
	}
	
}
