/*
 * Video definition levels, each pairing the display label returned by toString with an integer
 * code that records put under dt.
 */
package com.zalnera.stat.model;

public enum Definition {
	UNKNOW_TYPE("UNKNOW_TYPE",0),LIUCHANG("流畅",1),
	GAOQING("高清",2),CHAOQING("超清",3),LANGUANG("蓝光", 4);
	 
	private String label;
	private int value;
	
	private Definition(String label,int value){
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
