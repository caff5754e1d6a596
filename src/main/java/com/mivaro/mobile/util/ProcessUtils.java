/*
 * Decides whether the running process is the app's main one. It finds its own pid in the
 * running-process list and compares that process's name with the package name.
 */
package com.mivaro.mobile.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 进程工具类
 */
public class ProcessUtils {

    /**
     * 当前进程是否为应用主进程(进程名等于包名)
     */
    public static boolean isMainProcess(Context context) {
        // If the name cannot be found it is null, equals returns false, and the process is
        // reported as not main.
        return context.getPackageName().equals(getProcessName(context));
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
