/*
 * Seek record of type 2 carrying where a seek started and how long it took under skp and skd, plus
 * view type and stream and definition codes.
 */
package com.zalnera.stat.model;

public class PlaySeekRecord extends StatRecord{
	int videoId;
	StreamType streamType;     	  // 流类型(0、未知 1、rtmp、2、hls、3、flv、4、mp4）
	int seekPosition;                     // 拖动开始时位置
	int seekDuration;                     // 拖动时长
	ViewType playType;                   // 观看类型（0，未知，1、点播 ，2、直播）
	Definition definition;                    // 视频码流类型（0，未知，1，流畅，2，高清，3，超清, 4, 蓝光 ）
	
	/**
	 * Enums start at UNKNOW_TYPE so fillParams can call getValue on them without a null check; the
	 * seek values stay 0 until set.
	 */
	public PlaySeekRecord(){
		streamType = StreamType.UNKNOW_TYPE;
		playType = ViewType.UNKNOW_TYPE;
		definition = Definition.UNKNOW_TYPE;
		setType(2);
	}
	
	public void setPlayType(ViewType viewType){
		this.playType = viewType;
	}
	
	@Override
	public void fillParams(){
		super.fillParams();
		// Of these keys, prt, dt and vid are replaced later by StatRecord.toJson, so only pt, skp
		// and skd keep this record's own field values in the JSON.
		params.put("prt", getStreamType().getValue());     
		params.put("vid", getVideoId());  
		params.put("pt", getPlayType().getValue());  
		params.put("dt", getDefinition().getValue());  
		params.put("skp", getSeekPosition());  
		params.put("skd", getSeekDuration());  
	}
	
	public void setSeekPosition(int skp){
		seekPosition = skp;
	}
	
	public void setSeekDuration(int duration){
		seekDuration = duration;
	}
	
	public int getSeekPosition(){
		return seekPosition;
	}
	
	public int getSeekDuration(){
		return seekDuration;
	}
	
	public StreamType getStreamType(){
		return streamType;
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
}
