/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, builds a
 * text report of package and Build fields plus the full cause chain. The report goes out through
 * StatSdk as an ErrorRecord only when the SDK is enabled and the text contains one of two package
 * prefixes. Afterward the handler installed before init gets the exception, or, when there was
 * none, the process is killed after a three-second pause. init must run first, since reporting
 * reads the stored context.
 */
package com.zalnera.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zalnera.stat.model.ErrorRecord;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler{
	private Context context;
	private static CrashHandler2 instance;
	/**
	 * Filled by collectDeviceInfo on each report; keys repeat, so later calls overwrite entries
	 * rather than add duplicates.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private java.lang.Thread.UncaughtExceptionHandler previousHandler;
	
	private CrashHandler2(){
		
	}
	
	public static CrashHandler2 getInstance(){
		if(null == instance){
			instance = new CrashHandler2();
		}
		
		return instance;
	}

	private boolean reportCrash(Throwable e){
		if(e==null){
			return false;
		}
		
		collectDeviceInfo(context);
		
		String crashReport = buildReport(e);
		
		if(crashReport!=null && !crashReport.isEmpty()){
			// The substring test keeps only crashes whose text mentions the SDK's own packages;
			// any other crash returns false without sending.
			if(crashReport.indexOf("com.zalnera.ppysdk") != -1 || crashReport.indexOf("com.zalnera.ppylogsdk") != -1){
				ErrorRecord record = new ErrorRecord();
				record.setCaller(crashReport);
				StatSdk.getInstance().report(record);
				
				return true;
			}
		}
		
		return false;
	}
	
	private String buildReport(Throwable e){
		StringBuffer sb = new StringBuffer();
		sb.append("---------------------sta--------------------------\n");
		// 1.device info
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        // 2.error .and cause
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        // 遍历底层异常
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // 关闭资源
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
		
		sb.append("--------------------end---------------------------");
		
		return sb.toString();
	}

	public void init(Context context){
		this.context = context;
		// Keeping the earlier handler lets uncaughtException pass the crash on instead of
		// replacing the app's own handling.
		this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	public void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();// 获得包管理器
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);// 得到该应用的信息
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		// 反射机制
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Static fields are read with a null target; any field whose get or toString
				// throws is skipped by the empty catch.
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				
			}
		}
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if(StatSdk.getInstance().isEnabled()){
			reportCrash(ex);
		}
		
		if(null != previousHandler){
			previousHandler.uncaughtException(thread, ex);// 交给原有处理器处理
		}else{
			//如果用户没有自定义的异常处理,则自己处理
			try {
				// reportCrash only submits an upload task, so this pause is the time the executor
				// has to send it before the process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

}
