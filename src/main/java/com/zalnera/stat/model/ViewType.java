/*
 * View types (unknown, on-demand or live), each pairing a toString label with the integer code
 * that records put under pt.
 */
package com.zalnera.stat.model;

public enum ViewType {
	UNKNOW_TYPE("UNKNOW_TYPE",0),VOD("VOD",1),LIVE("LIVE",2);
	 
	private String label;
	private int value;
	
	private ViewType(String label,int value){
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
