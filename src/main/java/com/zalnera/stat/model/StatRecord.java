/*
 * Base of every log record. The constructor snapshots device fields from DeviceInfo2, fillParams
 * adds type, network class and a fresh timestamp, and toJson runs fillParams and then sets product
 * type, device type and video id before building a JSONObject from the map.
 */
package com.zalnera.stat.model;

import java.util.HashMap;

import org.json.JSONObject;

public class StatRecord {
	HashMap<String, Object> params = new HashMap<String, Object>();
	
	int type;
	long timestamp;
	
	/**
	 * Values are read at construction, so a record made before DeviceInfo2.init or setChannel
	 * carries nulls for those keys.
	 */
	public StatRecord(){
		params.put("ut", DeviceInfo2.getInstance().getUniqueToken());     
		params.put("os", DeviceInfo2.getInstance().getOsVersion());    
		params.put("v", DeviceInfo2.getInstance().getSdkVersion());  
		params.put("p", DeviceInfo2.getInstance().getPlatform());  
		params.put("c", DeviceInfo2.getInstance().getChannel());  
		params.put("md", DeviceInfo2.getInstance().getModel());  
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void fillParams(){
		params.put("lt", getType());
		params.put("net", DeviceInfo2.getInstance().getNetworkType());     
		setTimestamp(System.currentTimeMillis());
		params.put("et", getTimestamp());           // 日志发生时间
	} 
	
	public int getType(){
		return type;
	}
	
	public JSONObject toJson(){
		fillParams();
		
		// Written after fillParams, these three keys replace whatever a subclass stored under prt,
		// dt and vid.
		params.put("prt", DeviceInfo2.getInstance().getProductType());      // 产品类型
		params.put("dt", DeviceInfo2.getInstance().getDeviceType());        // 终端类型
		params.put("vid", DeviceInfo2.getInstance().getVideoId());          // vid 视频id
		
		return new JSONObject(params);
	}
}
