/*
 * Holds an image id, its URL and a large-image flag. Equality and the hash code use only the id,
 * so two instances with the same id and different URLs are equal.
 */
package com.mivaro.mobile.entity;

import com.mivaro.mobile.im.entity.ImageMessages;

/**
 * 图片对象封装类
 */ 
public class ImageFid {

	/**
	 * 图片Id
	 */
	public String fid;
	
	/**
	 * 图片的URL
	 */
	public String url;
	
	/**
	 * 是否是大图
	 */
	public boolean isBigImg;

	public ImageFid() {
	}

	public ImageFid(ImageMessages imageMessages) {
		this(imageMessages, false);
	}
	
	public ImageFid(ImageMessages imageMessages, boolean isBigImg) {
		this.fid = imageMessages.getId();
		this.url = imageMessages.getImageInfo().getUrl();
		this.isBigImg = isBigImg;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ImageFid imageFid = (ImageFid) o;
		// fid must be set before equals or hashCode is used, because the no-argument constructor
		// leaves it null.
		return fid.equals(imageFid.fid);
	}

	@Override
	public int hashCode() {
		return fid.hashCode();
	}
}
