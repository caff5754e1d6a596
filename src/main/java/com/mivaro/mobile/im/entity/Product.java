/*
 * Wraps the goods carried in a product message and converts between that object and the json
 * stored as message content through JSONUtils; both conversions fall back to an empty Product
 * instead of passing null on.
 */
package com.mivaro.mobile.im.entity;

import com.mivaro.mobile.im.beep.msgbody.ProductMsg;
import com.mivaro.mobile.util.JSONUtils;

/**
 * 商品消息中的商品，以json存为消息内容
 */
public class Product extends BaseObject {

    private static final long serialVersionUID = 1L;

    /** 商品名称 */
    private String pname;

    public String getPname() {
        return pname;
    }

    /**
     * 商品消息的商品转为消息内容；没有商品时为空对象
     */
    public static String toJson(ProductMsg msg) {
        Product item = msg.getItem();
        return JSONUtils.toJson(item != null ? item : new Product());
    }

    /**
     * 由消息内容还原商品；内容无法解析时返回空商品
     */
    public static Product toProduct(String json) {
        Product product = JSONUtils.toBean(json, Product.class);
        return product != null ? product : new Product();
    }
}
