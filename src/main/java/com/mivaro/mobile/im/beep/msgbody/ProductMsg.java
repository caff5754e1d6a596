/*
 * Product message: the MsgBody header plus one Product item, set through setItem in the only
 * constructor. toJson passes the whole object, item included, to JSONUtils.
 */
package com.mivaro.mobile.im.beep.msgbody;

import com.mivaro.mobile.im.beep.MsgBody;
import com.mivaro.mobile.im.entity.Product;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 商品消息
 * 
 */
public class ProductMsg extends MsgBody {
	
	private Product item;
	

	public ProductMsg(String messageId, String from, String to,
			String sendate, String sender, String genre, Product item) {
		super(messageId, from, to, sendate, sender, genre);
		setItem(item);
	}




	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}




	public Product getItem() {
		return item;
	}




	public void setItem(Product item) {
		this.item = item;
	}

}
