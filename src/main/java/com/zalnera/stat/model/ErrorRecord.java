/*
 * Error record of type 3 whose caller field carries the crash report text from CrashHandler2.
 * errorCode, stream type and definition stay at their empty or unknown defaults, since no setter
 * here changes them.
 */
package com.zalnera.stat.model;

public class ErrorRecord extends StatRecord{
	int videoId;
	String errorCode;           // 错误代码
	String caller;				// 调用者堆栈信息
	StreamType streamType;       // 直播流类型(0、未知 1、rtmp、2、hls、3、flv、4、mp4）
	Definition definition;           // 视频码流类型（0，未知，1，流畅，2，高清，3，超清, 4, 蓝光 ）
	
	public ErrorRecord(){
		errorCode = "";
		caller = "";
		streamType = StreamType.UNKNOW_TYPE;
		definition = Definition.UNKNOW_TYPE;
		setType(3);
	}
	
	public void setCaller(String caller){
		this.caller = caller;
	}
	
	@Override
	public void fillParams(){
		super.fillParams();
		params.put("ec", getErrorCode());     
		params.put("prt", getStreamType().getValue());     
		params.put("vid", getVideoId());  
		// The whole crash report, device dump and stack traces together, goes out under the ca
		// key.
		params.put("ca", getCaller());  
		params.put("dt", getDefinition().getValue());  
	}
	
	public String getErrorCode(){
		return errorCode;
	}
	
	public String getCaller(){
		return caller;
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
