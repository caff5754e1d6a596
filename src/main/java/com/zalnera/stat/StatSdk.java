/*
 * Public entry point. init sets up device info, the uploader and the crash handler in that order,
 * and report forwards records to the uploader. The enabled flag is read by the receiver, uploader
 * and crash handler to suppress sending.
 */
package com.zalnera.stat;

import android.content.Context;

import com.zalnera.stat.model.DeviceInfo2;
import com.zalnera.stat.model.StatRecord;

public class StatSdk {	
	private static StatSdk instance;
	private boolean enabled = true;
	
	private StatSdk(){
	}
	
	public static StatSdk getInstance(){
		if(null == instance){
			instance = new StatSdk();
		}
		
		return instance;
	}
	
	public void setPlayInfo(int videoId,int productType,int deviceType){
		DeviceInfo2.getInstance().setDeviceType(deviceType);
		DeviceInfo2.getInstance().setProductType(productType);
		DeviceInfo2.getInstance().setVideoId(videoId);
	}
	
	/**
	 * DeviceInfo2 is initialised first so records built later, including crash reports, find the
	 * token and device fields set.
	 */
	public void init(Context context){
		DeviceInfo2.getInstance().init(context);	
		StatUploader.getInstance().init(context);
		CrashHandler2.getInstance().init(context);
	}
	
	public void report(StatRecord record){
		StatUploader.getInstance().uploadRecord(record);
	}
	
	public void setChannel(String channel){
		DeviceInfo2.getInstance().setChannel(channel);
	}
	
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
	
	public String getUniqueToken(){
		return DeviceInfo2.getInstance().getUniqueToken();
	}
}
