/*
 * Process-wide holder of device and playback attributes that every StatRecord copies into its
 * params. init loads a persisted unique token, or creates and saves a random UUID, and fixes the
 * SDK version, platform code, model and OS release. The setters let StatSdk change channel,
 * product type, device type and video id at any time.
 */
package com.zalnera.stat.model;

import android.content.Context;
import android.os.Build;

import com.zalnera.net.NetworkHelper;
import com.zalnera.net.UserConfigStore;

import java.util.UUID;

public class DeviceInfo2 {
	Context context;
	String uniqueToken;                // 客户端标识
	String osVersion;
	String sdkVersion;
	int platform;
	String channel;              // 渠道
	String model;						// 手机型号	
	int networkType;
	int productType;
	int deviceType;
	long videoId;
	
	private static DeviceInfo2 instance;
	
	private DeviceInfo2(){
		
	}
	
	public static DeviceInfo2 getInstance(){
		if(null == instance){
			instance = new DeviceInfo2();
		}
		
		return instance;
	}
	
	public long getVideoId(){
		return videoId;
	}
	
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	
	public void setVideoId(long videoId){
		this.videoId = videoId;
	}
	
	public void init(Context context){
		this.context = context;
		// unique token
		uniqueToken = UserConfigStore.readUserConfig(this.context, "unique_token", "");
		
		// An empty stored value, which the default argument also yields on first run, triggers a
		// new token, so once written the token survives restarts.
		if(uniqueToken.isEmpty()){
			uniqueToken = UUID.randomUUID().toString();
			UserConfigStore.writeUserConfig(this.context, "unique_token", uniqueToken);
		}
		
		sdkVersion = "1.0";
		platform = 2;
		model = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
	}
	
	public void setChannel(String channel){
		this.channel = channel;
	}
	
	public int getDeviceType(){
		return deviceType;
	}
	
	public void setProductType(int productType){
		this.productType = productType;
	}
	
	public int getProductType(){
		return productType;
	}
	
	public int getNetworkType(){
		// The network class is queried on each call rather than cached, so each record reflects
		// the network at fillParams time.
		networkType = NetworkHelper.getNetworkClass(context);
		
		return networkType;
	}
	
	public String getUniqueToken(){
		return uniqueToken;
	}
	
	public String getOsVersion(){
		return osVersion;
	}
	
	public String getSdkVersion(){
		return sdkVersion;
	}
	
	public int getPlatform(){
		return platform;
	}
	
	public String getChannel(){
		return channel;
	}
	
	public String getModel(){
		return model;
	}
}
