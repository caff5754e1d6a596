/*
 * Uploads saved crash logs over a connected, non-mobile network through a lazily created
 * singleton. init stores the context and log directory and starts CrashLogInitTask on a new
 * thread. sendCrashReportsToServer then starts a CrashReportThread, which calls uploadCrashLogs,
 * and that sends each file through sendCrashFile and postCrashFile. The static uploadThread field
 * marks a running upload. init must come first: without it the context is null and the network
 * checks report no connection.
 */
package com.zalnera.log;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.zalnera.sdk.BipHelper;
import com.zalnera.net.NetworkHelper;
import com.zalnera.stat.model.DeviceInfo2;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.videoplayer.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Properties;

public class LogManager {
	public static final String CRASH_REASON = "reason";
	public static final String CRASH_ERROR_MODULE = "error_module";
	public static final String CRASH_ERROR_CODE = "error_code";
	public static final String CRASH_SHIFT_NUM = "shift_num";
	/**
	 * Set by init and used for the network checks and the post parameters.
	 */
	Context context;
	/**
	 * Directory scanned for crash files; a null or empty value makes init skip CrashLogInitTask.
	 */
	String logDir;
	/**
	 * Non-null while a CrashReportThread runs; CrashReportThread.run resets it to null when the
	 * upload pass returns, so sendCrashReportsToServer can start another.
	 */
	static Thread uploadThread;
	
	private static LogManager instance = null;

	/** 上传并删除目录中的 crash 日志，最多处理 4 个文件 */
	static void uploadCrashLogs(Context context, String dir, String suffix) {
		int maxCrashNum = 4;
		try{
            File parent = new File(dir);
            File[] crFiles = parent.listFiles(new CrashFileFilter(suffix));

            // listFiles returns null for a missing or unreadable directory, so that case and an
            // empty directory both do nothing.
            if (crFiles != null && crFiles.length > 0) {
            	LogUtils.error("crFiles.length::"+crFiles.length);
                int len = crFiles.length;
                // Caps the files handled per call at 4; the break below stops the loop after
                // trueLen files.
                int trueLen = Math.min(maxCrashNum, len);
                int fileIndex = 0;
                for (fileIndex = 0; fileIndex < crFiles.length; fileIndex++) {
                    File crFile = crFiles[fileIndex];
                    boolean sent = false;
                    // Network state is re-checked for each file, so leaving a non-mobile network
                    // midway leaves the remaining files unsent, though they still count toward the
                    // cap.
                    if(NetworkHelper.isNetworkConnected(context)) {
                        if (!NetworkHelper.isMobileNetwork(context)) {
                            sent = sendCrashFile(context, crFile);
                        }
                    }
                    // The file is deleted only once it was sent, so a skipped or failed
                    // upload keeps it for a later attempt.
                    if (sent) {
                        crFile.delete();
                    }
                    LogUtils.error("发送crash log结束！！！！！！！");
                    // Example: 7 files give trueLen 4, so the loop breaks after index 3; with 2
                    // files it ends normally after index 1.
                    if (fileIndex + 1 >= trueLen) {
                    	break;
                    }
                }
            }
        }catch(Exception e){
            LogUtils.error(e.toString(), e);
        }
	}

	/**
	 * Turns any exception from postCrashFile into false, so the caller keeps the file; returns
	 * true only when postCrashReport does.
	 */
	static boolean sendCrashFile(Context ctx, File file) {

		boolean ret = false;
		try {
			ret = postCrashFile(ctx, file);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		if (ret) {
			return true;
		}
		return ret;
	}

	private static boolean postCrashFile(Context ctx, File file) {

		// ver, platform, deviceid and osv are always set; the remaining keys depend on the try
		// block below.
		Bundle params = new Bundle();
		params.putString("ver", "1");
		params.putString("platform", BipHelper.s_platform);
		params.putString("deviceid", BipHelper.s_imei);
		params.putString("osv", Build.VERSION.RELEASE);
		// If any step here throws, for example when the file cannot be read, the keys after that
		// step are left out, yet issave is still added and the report is still posted.
		try {
			params.putString("devicetype",
				URLEncoder.encode(Build.MODEL, "UTF-8"));
			params.putString("sv", URLEncoder.encode(DeviceInfo.getAppVersionName(ctx), "UTF-8"));
			String channelID = DeviceInfo2.getInstance().getChannel();
			params.putString("channel", URLEncoder.encode(channelID, "UTF-8"));
			Properties prop = new Properties();
			// Closed in finally so a failed load does not leave the file handle open.
			FileInputStream in = new FileInputStream(file);
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			params.putString("reason", "playFailed");
			params.putString("errorcode", "0");
		} catch (Exception e2) {
			LogUtils.error("zhangsan " + e2);
		}		
		
		params.putString("issave", "1");
		
		return CrashReportHandler.postCrashReport(params, file);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized LogManager getInstance() {
		if (instance == null) {
			instance = new LogManager();			
		}
		return instance;
	}

	/**
	 * context is stored even when dir is null or empty, so sendCrashReportsToServer can still run
	 * its network checks.
	 */
	public void init(Context context, String dir) {
		this.context = context;
		logDir = dir;
		if (logDir == null || logDir.isEmpty()) {
			return;
		}
		Thread initTask = new Thread(new CrashLogInitTask(this));
		initTask.start();
	}
	
	
	/**
	 * Starts an upload only when uploadThread is null and the active network is connected and not
	 * mobile; otherwise nothing happens and the files wait for a later call.
	 */
	public void sendCrashReportsToServer() {

    	if (NetworkHelper.isNetworkConnected(context)) {
            if (!NetworkHelper.isMobileNetwork(context)) {
            	if(uploadThread == null) {
            		uploadThread = new CrashReportThread(this);
            		uploadThread.start();
            	}
            }
        }
	
	}
}
