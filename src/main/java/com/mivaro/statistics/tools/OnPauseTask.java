/*
 * Decides whether the app has moved to the background and, if so, records the end of the active
 * period. Unless the service is still on its first resume, it looks up this app's own process
 * among the running processes and treats any importance other than visible or foreground as
 * background. Only then does it save run data, stamp a new session identifier and time, store an
 * ActiveTimeRecord under "time_data", turn off the hook and proxy checks and switch the service to
 * state 2.
 */
package com.mivaro.statistics.tools;

import android.app.ActivityManager;
import android.content.Context;

import com.mivaro.maa.MaaConfig;
import com.mivaro.maa.proxy.ProxyLoader;
import com.mivaro.maa.utils.HookUtils;
import com.mivaro.statistics.beans.ActiveTimeRecord;

import java.util.List;

/**
 * 记录应用进入后台任务类
 *  
 */
final class OnPauseTask implements Runnable {
    /**
     * Statistics服务
     */
    final StatisticsService service;

    /**
     * OnPauseTask 构造函数
     * 
     * @param statisticsservice
     *            Statistics服务
     */
    OnPauseTask(StatisticsService statisticsservice) {
        service = statisticsservice;
    }

    /**
     * 运行方法
     */
    public final void run() {
        boolean needPauseFlag;
        try {
            // While firstResume is set the task does nothing at all.
            if (!service.firstResume) {
                needPauseFlag = false;
                // Context对象
                Context ctx = service.context;
                // ActivityManager对象
                ActivityManager am = (ActivityManager) ctx
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> listAppProcesses = am
                        .getRunningAppProcesses();
                // A null process list, or no process named after the package, leaves needPauseFlag
                // false, so nothing is recorded.
                if (listAppProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : listAppProcesses) {
                        if (appProcess.processName.equals(ctx.getPackageName())) {
                            StatisticsLog
                                    .debug("后台判断appProcess.importance="
                                            + appProcess.importance);

                            // An importance of IMPORTANCE_SERVICE or IMPORTANCE_CACHED, for
                            // example, counts as background; the loop stops at the first process
                            // carrying the package name.
                            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                                    && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                needPauseFlag = true;
                            } else {
                                needPauseFlag = false;
                            }
                            break;
                        }
                    }
                }
                if (needPauseFlag) {
                    // 保存运行数据
                    service.SaveRunData();
                    // 进入后台时的会话标识
                    service.lastSessionId = StatUtils
                            .formatCompactNow();
                    // 进入后台的时间
                    service.lastResumeTime = System.currentTimeMillis();
                    // 活动过程的登记
                    ActiveTimeRecord timeRecord = new ActiveTimeRecord(
                            service.startSessionId,
                            service.lastSessionId);
                    // The record spans startSessionId to the just-stamped lastSessionId, so
                    // lastSessionId must be set before the record is built.
                    service.dataStore.putString("time_data",
                            timeRecord.toString());
                    StatisticsLog.debug("---onPause called---activeStartTime="
                            + service.sessionId
                            + ", activeEndTime="
                            + service.lastSessionId);

                    HookUtils.setHookState(1);
                    MaaConfig.proxyCheckEnabled = false;
                    ProxyLoader.stopCheckThread();
                    // 改变状态为APP已经进入后台
                    service.changeState(2);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing ActivityManager, is swallowed after a debug log,
            // and steps already done before it stay in effect.
            StatisticsLog.debug("--onPause--Runnable--exception");
        }
    }
}
