/*
 * Singleton that owns a three-thread executor, the application context and a list of JSON batches
 * waiting for a network. uploadRecord submits an UploadTask, which either posts at once or appends
 * to pendingData; the ConnectivityReceiver registered in init later submits a RetryTask to flush
 * that list. Every post goes through retryPost. init must come before any upload, because the
 * tasks and setListening read context.
 */
package com.zalnera.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Log;

import com.zalnera.net.StringEncryptor;
import com.zalnera.stat.model.StatRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatUploader {
	ExecutorService executor = Executors.newFixedThreadPool(3);
	Context context;
	private BroadcastReceiver connectivityReceiver;
	/**
	 * Shared with UploadTask and RetryTask; every access in those classes synchronizes on this
	 * list.
	 */
	ArrayList<String> pendingData = new ArrayList<String>();
	private static StatUploader instance;
	
	private StatUploader(){
		connectivityReceiver = new ConnectivityReceiver(this);
	}
	
	public static StatUploader getInstance(){
		if(null == instance){
			instance = new StatUploader();
		}
		
		return instance;
	}
	
	final boolean retryPost(int retryCount,String url,String data){
		boolean success = false;
		
		// With retryCount 3 and every post failing, this makes three attempts and sleeps 500 ms
		// after each, about 1.5 s plus request time, then returns false.
		for (int i = 0; i < retryCount; i++) {
			Log.d("PPYLog", "retry_post data="+data);
			if(postData(url, data)){
				success = true;
				break;
			}else{
				SystemClock.sleep(500);
			}
		}
		
		return success;
	}
	
	private boolean postData(String targetUrl, String data) {

		HttpURLConnection connection = null;

		try {
			URL url = new URL(targetUrl);

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "text/plain");

			// The body is the StringEncryptor output, not the raw JSON, and the Content-Length
			// below is taken from that output's length.
			String ecode = StringEncryptor.encrypt(data);
			Log.d("PPYLog", "url=" + targetUrl + " rawdata=" + data + " ecodedata=" + ecode);

			connection.setRequestProperty("Content-Length", "" + ecode.length());
			connection.setDoOutput(true);

			OutputStream os = connection.getOutputStream();
			os.write(ecode.getBytes());
			os.flush();
			os.close();

			// Only status 200 counts as success; any other code or an IOException gives false, so
			// retryPost tries again.
			if (connection.getResponseCode() == 200) {
				Log.d("PPYLog", "post url=" + targetUrl + " success");
				connection.getInputStream();

				return true;
			} else {
				Log.d("PPYLog", "post url=" + targetUrl + " fail");
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return false;
	}
	
	public void init(Context context){
		this.context = context;
		setListening(true);
	}
	
	public void uploadRecord(StatRecord record){
		if(StatSdk.getInstance().isEnabled() && null != record){
			executor.submit(new UploadTask(this, record));
		}
	}
	
	public void setListening(boolean flag) {
		if (flag) {
			// Register the broadcast receiver. 
	        IntentFilter filter = new IntentFilter(); 
	        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 

	        context.registerReceiver(connectivityReceiver, filter);
		} else {
			context.unregisterReceiver(connectivityReceiver);
		}
	} 
}
