/*
 * Reacts to system connectivity broadcasts by keeping the message service in step with the
 * network. When a network is available it notifies listeners and connects with the stored client
 * parameters; otherwise it notifies listeners and disconnects.
 */
package com.mivaro.mobile.im.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.control.LocalDataManager;
import com.mivaro.mobile.im.entity.ClientParams;
import com.mivaro.mobile.notify.HandleAction;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.util.LogUtil;
import com.mivaro.mobile.util.NetUtils;

/** 
 * @Description: 广播相关--监听网络变化
 */
public class NetworkStatusReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action delivered to this receiver is ignored.
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if(NetUtils.isNetWorkAvailable(context)){
				//链接消息服务
				LogUtil.d(this, "@广播-监听到网络连接，连接消息服务");
				// Listeners are told about the new state before the connect call starts.
				HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.NETWORK_CONNECTED);
				// Parameters are read again from LocalDataManager on every event, so a connect
				// always uses the values stored most recently.
				ClientParams mParams = LocalDataManager.getInstance(context).getClientParams();
				BeepManager.getInstance().connect(context,mParams);
			}else{
				//断开消息服务
				LogUtil.d(this, "@广播-监听到网络断开，断开消息服务");
				HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.NETWORK_DISCONNECT);
				BeepManager.getInstance().disconnect(context);
			}
		}
	}

}
