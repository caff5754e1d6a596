/*
 * Playback record of type 1 reporting play duration, first-load duration, view type, and stream
 * and definition codes. Callers set the durations and view type before toJson calls fillParams.
 */
package com.zalnera.stat.model;

public class PlayRecord extends StatRecord{
	int videoId;
	StreamType streamType;               // 流类型(0、未知 1、rtmp、2、hls、3、flv、4、mp4）
	ViewType playType;                        // 观看类型（0，未知，1，点播 ，2、直播）
	int duration;                             // 播放时长
	Definition definition;                        // 视频码流类型（0，未知，1，流畅，2，高清，3，超清, 4, 蓝光 ）
	int firstLoadDuration;                    // 首缓加载时长
	
	public PlayRecord(){
		streamType = StreamType.UNKNOW_TYPE;
		playType = ViewType.UNKNOW_TYPE;
		definition = Definition.UNKNOW_TYPE;
		setType(1);
	}
	
	public void setPlayType(ViewType viewType){
		playType = viewType;
	}
	
	@Override
	public void fillParams(){
		super.fillParams();
		// Repeats the et value that the base fillParams just stored from the current time.
		params.put("et", getTimestamp());
		// As in the other records, prt, dt and vid here are overwritten in toJson by DeviceInfo2's
		// product type, device type and video id.
		params.put("prt", getStreamType().getValue());        
		int duration = getDuration();
		params.put("du", duration);     
		params.put("vid", getVideoId());  
		params.put("pt", getPlayType().getValue());  
		params.put("dt", getDefinition().getValue());  
		params.put("fld", getFirstLoadDuration());  
	}
	
	public void setDuration(int duration){
		this.duration = duration;
	}
	
	public void setFirstLoadDuration(int duration){
		this.firstLoadDuration = duration;
	}
	
	public StreamType getStreamType(){
		return streamType;
	}
	
	public int getDuration(){
		return duration;
	}
	
	public int getVideoId(){
		return videoId;
	}
	
	public ViewType getPlayType(){
		return playType;
	}
	
	public Definition getDefinition(){
		return definition;
	}
	
	public int getFirstLoadDuration(){
		return firstLoadDuration;
	}
}
