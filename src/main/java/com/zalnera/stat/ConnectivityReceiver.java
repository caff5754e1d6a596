/*
 * Listens for connectivity broadcasts. When the SDK is enabled and NetworkHelper reports a
 * connection, it gives the shared StatUploader's executor a RetryTask that drains the records
 * queued while offline.
 */
package com.zalnera.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.zalnera.net.NetworkHelper;

class ConnectivityReceiver extends BroadcastReceiver {

	final StatUploader uploader;
	
	ConnectivityReceiver(StatUploader u){
		uploader = u;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A disabled SDK ignores every broadcast, so queued data stays in pendingData until a
		// later change arrives while enabled.
		if(!StatSdk.getInstance().isEnabled()){
			return;
		}
		
		String action = intent.getAction();
	    
	    if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
	    	// network change
	    	Log.d("PPYLog", "ConnectivityManager.CONNECTIVITY_ACTION change");
	    	if (NetworkHelper.isNetworkConnected(uploader.context)) {
	    		Log.d("PPYLog", "ConnectivityManager.CONNECTIVITY_ACTION network available");
	    		uploader.executor.submit(new RetryTask(this));
	    	}
	    }
	}
	
}
