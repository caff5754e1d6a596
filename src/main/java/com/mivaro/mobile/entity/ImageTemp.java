/*
 * Serializable data for an image browser: the tapped image's position and the list of messages.
 */
package com.mivaro.mobile.entity;

import com.mivaro.mobile.im.entity.Messages;

import java.io.Serializable;
import java.util.List;

/**
 * 图片浏览器数据封装
 */ 
public class ImageTemp implements Serializable {
	/** 点击的第几张 */
	public int index;
	/** 数据封装*/
	public List<Messages> mMessages;
	public ImageTemp(){
	}
	public ImageTemp(int index,List<Messages> mMessages){
		this.index = index;
		this.mMessages =mMessages;
	}
}
