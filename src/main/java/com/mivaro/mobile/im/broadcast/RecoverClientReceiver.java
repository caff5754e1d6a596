/*
 * Handles a wake-up broadcast for the message service by reconnecting when needed. It reads the
 * list of running services, logs whether this is the main process and the current connection
 * status, and connects with the stored client parameters only in the main process and only when
 * that status is below 2.
 */
package com.mivaro.mobile.im.broadcast;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.control.LocalDataManager;
import com.mivaro.mobile.im.entity.ClientParams;
import com.mivaro.mobile.pushapi.CoreService;
import com.mivaro.mobile.util.LogUtil;
import com.mivaro.mobile.util.ProcessUtils;

import java.util.List;

/** 
 * @Description: 广播相关--监听消息服务被唤醒通知
 */
public class RecoverClientReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d(this, "@广播-监听到消息服务唤醒通知");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks ActivityManager for every running service it will report.
        List<RunningServiceInfo> mServiceList = am.getRunningServices(Integer.MAX_VALUE);
        for (RunningServiceInfo info : mServiceList) {
            if (CoreService.class.getCanonicalName().equals(info.service.getClassName())) {
                break;
            }
        }
        // Logs the same two values the condition below tests, so a skipped reconnect can be
        // explained from the log.
        LogUtil.v(RecoverClientReceiver.class.getSimpleName(), ProcessUtils.isMainProcess(context)+" "+BeepManager.getInstance().getConnectStatus());
        // Both tests must pass; in any other process, or at a status of 2 or higher, the broadcast
        // only produces log lines.
        if (ProcessUtils.isMainProcess(context)
                && BeepManager.getInstance().getConnectStatus() < 2) {
			//连接消息服务
			LogUtil.d(this, "@广播-监听到消息服务唤醒通知，连接消息服务");
			// Client parameters come from local storage at the moment of the broadcast, not from
			// the intent.
			ClientParams mParams = LocalDataManager.getInstance(context).getClientParams();
			BeepManager.getInstance().connect(context,mParams);
		}
	}

}
