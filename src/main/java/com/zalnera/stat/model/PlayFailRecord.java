/*
 * Playback-failure record of type 4 holding the retry count, the abandon reason and the network
 * environment text alongside stream and definition codes.
 */
package com.zalnera.stat.model;

public class PlayFailRecord extends StatRecord{
	int videoId;
	int failureCount;               // 失败重连次数
	StreamType streamType;          // 直播流类型(0、未知 1、rtmp、2、hls、3、flv、4、mp4）
	Definition definition;           // 视频码流类型（0，未知，1，流畅，2，高清，3，超清, 4, 蓝光 ）
	String abandonReason;           // 放弃重连原因
	String netEnv;                  // 当前网络环境
	
	/**
	 * Strings start empty rather than null, so the ab and ne params always carry a string.
	 */
	public PlayFailRecord(){
		streamType = StreamType.UNKNOW_TYPE;
		definition = Definition.UNKNOW_TYPE;
		abandonReason = "";
		netEnv = "";
		setType(4);
	}
	
	public void setAbandonReason(String abandonReason){
		this.abandonReason = abandonReason;
	}
	
	@Override
	public void fillParams(){
		super.fillParams();
		
		// The base fillParams has just set the timestamp, so this rewrites et with the same value.
		params.put("et", getTimestamp());
		// The prt, dt and vid values put here are replaced afterward by StatRecord.toJson with the
		// DeviceInfo2 values.
		params.put("prt", getStreamType().getValue());     
		params.put("vid", getVideoId());  
		params.put("pfd", getFailureCount());  
		params.put("dt", getDefinition().getValue());  
		params.put("ab", getAbandonReason());  
		params.put("ne", getNetEnv());  
	}
	
	public void setFailureCount(int count){
		this.failureCount = count;
	}
	
	public void setNetEnv(String env){
		this.netEnv = env;
	}
	
	public int getFailureCount(){
		return failureCount;
	}
	
	public String getAbandonReason(){
		return abandonReason;
	}
	
	public String getNetEnv(){
		return netEnv;
	}
	
	public StreamType getStreamType(){
		return streamType;
	}
	
	public int getVideoId(){
		return videoId;
	}
	
	public Definition getDefinition(){
		return definition;
	}
}
