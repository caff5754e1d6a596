/*
 * Stream protocols, each pairing the label returned by toString with the integer code that records
 * put under prt.
 */
package com.zalnera.stat.model;

public enum StreamType {
	UNKNOW_TYPE("UNKNOW_TYPE",0),RTMP("RTMP",1),
	HLS("HLS",2),FLV("FLV",3),MP4("MP4", 4);
	 
	private String label;
	private int value;
	
	private StreamType(String label,int value){
		this.label = label;
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
	
	@Override
	public String toString(){
		return label;
	}
	
}
