/*
 * Builds product, ad and CMS image URLs by appending path segments, zero padding, index, size and
 * query to an image host. When SuningUrl.ENVIRONMENT is "prd", one of five numbered hosts is
 * picked at random on each call, so the same image may get different hosts. Other environments use
 * a fixed host. The versioned overloads insert "ver=<version>&" before "from=mobile" only when a
 * version is given.
 */
package com.mivaro.service.ebuy.utils;

import android.text.TextUtils;

import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.Random;

public class ImageUrlBuilder {
	/**
	 * 构建图片URI（用于sopdirect标准尺寸图片地址）
	 * 
	 * @param productCode
	 *            商品代号
	 * @param imgIndex
	 *            图片索引0为主图
	 * @param size
	 *            尺寸
	 * @return
	 */
	public static String buildImgURI(String productCode, int imgIndex, int size) {
		// A null or empty code yields "" rather than a partial URL.
		if (TextUtils.isEmpty(productCode)) {
			return "";
		}
		StringBuffer sb = new StringBuffer(SuningUrl.IMAGE_SUNING_CN);
		sb.append("b2c/catentries/");
		// 不足14位时补9个0
		if (productCode.length() < 14) {
			sb.append("000000000");
		}
		sb.append(productCode.trim());
		sb.append("_").append(imgIndex);// 商品图片索引
		// One size serves as both width and height. Index 1 with size 160 gives "_1_160x160".
		sb.append("_").append(size).append("x").append(size);// 图片大小要求,如：80*80、160*160
		sb.append(".jpg?from=mobile");// 图片格式

		return sb.toString();
	}
	/**
	 * 构建图片URI（带版本号）
	 * 
	 * @param productCode
	 *            商品代号
	 * @param imgIndex
	 *            图片索引0为主图
	 * @param size
	 *            尺寸
	 * @return
	 */
	public static String buildImgURI(String productCode, int imgIndex,
			int size, String version) {
		if (TextUtils.isEmpty(productCode)) {
			return "";
		}
		StringBuffer sb = new StringBuffer(SuningUrl.IMAGE_SUNING_CN);
		sb.append("b2c/catentries/");
		// 不足14位时补9个0
		if (productCode.length() < 14) {
			sb.append("000000000");
		}
		sb.append(productCode.trim());
		sb.append("_").append(imgIndex);// 商品图片索引
		sb.append("_").append(size).append("x").append(size);// 图片大小要求,如：80*80、160*160
		sb.append(".jpg?");// 图片格式
		// With version "3" the URL ends "jpg?ver=3&from=mobile"; without one it ends
		// "jpg?from=mobile".
		if (!TextUtils.isEmpty(version)) {
			sb.append("ver=").append(version).append("&");
		}
		sb.append("from=mobile");
		return sb.toString();
	}

	/**
	 * 构建ZJYDP广告位图片URI
	 * 
	 * @param attractId
	 *            详细广告位ID，String
	 * @param partnumber
	 *            详细广告位排序号,number
	 * @return
	 */
	public static String buildZSQImgURI(String attractId, String partnumber) {
		StringBuffer sb = new StringBuffer();
		if ("prd".equals(SuningUrl.ENVIRONMENT))
		{
            sb.append("http://image");
            // nextInt(5) gives 0 to 4, so the host number runs from 1 to 5.
            sb.append(new Random().nextInt(5) + 1);
            sb.append(".imgcdn.example/uimg/nmps/ZJYDP/");
        } else
        {
    		sb.append("http://10.19.95.100/uimg/nmps/ZJYDP/");
        }
		// attractId and partnumber are joined with no separator. Neither is checked for null or
		// empty, so a null shows up as "null" in the path.
		sb.append(attractId).append(partnumber).append("picA_1_280x210.jpg?from=mobile");
		return sb.toString();
	}
	
	/**
	 * 构建图片URI（用于新建的目录 newcatentries）
	 * 
	 * @param productCode
	 *            商品代号
	 * @param shopId
	 *            商品厂商Id
	 * @param imgIndex
	 *            图片索引0为主图
	 * @param size
	 *            尺寸
	 * @return
	 */
	public static String buildImgMoreURI(String productCode, String shopId,
			int imgIndex, int size) {
		// Both the product code and the shop id are required; either one empty yields "".
		if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(shopId)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		if ("prd".equals(SuningUrl.ENVIRONMENT))
		{
			sb.append("http://image");
			sb.append(new Random().nextInt(5) + 1);
			sb.append(".imgcdn.example/");
		} else
		{
			sb.append("http://uimgpre.imgcdn-pre.example/");
		}
		sb.append("uimg/b2c/newcatentries/");//固定
		//8位补0
		if(shopId.length()==8){
			sb.append("00");
		}
		sb.append(shopId);
		sb.append("-");
		//9位补0
		if (productCode.length() == 9) {
			sb.append("000000000");
		}
		sb.append(productCode);
		sb.append("_").append(imgIndex);// 商品图片索引
		sb.append("_").append(size).append("x").append(size);// 图片大小要求,如：80*80、160*160
		sb.append(".jpg?from=mobile");// 图片格式
		return sb.toString();
	}
	
	/**
	 * 构建图片URI（用于新建的目录 newcatentries，带版本号）
	 * 
	 * @param productCode
	 *            商品代号
	 * @param shopId
	 *            商品厂商Id
	 * @param imgIndex
	 *            图片索引0为主图
	 * @param size
	 *            尺寸
	 * @return
	 */
	public static String buildImgMoreURI(String productCode, String shopId,
			int imgIndex, int size, String version) {
		if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(shopId)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		if ("prd".equals(SuningUrl.ENVIRONMENT))
		{
			sb.append("http://image");
			sb.append(new Random().nextInt(5) + 1);
			sb.append(".imgcdn.example/");
		} else
		{
			sb.append("http://uimgpre.imgcdn-pre.example/");
		}
		sb.append("uimg/b2c/newcatentries/");//固定
		//8位补0
		if(shopId.length()==8){
			sb.append("00");
		}
		sb.append(shopId);
		sb.append("-");
		//9位补0
		if (productCode.length() == 9) {
			sb.append("000000000");
		}
		sb.append(productCode);
		sb.append("_").append(imgIndex);// 商品图片索引
		sb.append("_").append(size).append("x").append(size);// 图片大小要求,如：80*80、160*160
		sb.append(".jpg?");// 图片格式
		// Same rule as the other versioned overload: "ver=" is added only when a version is given,
		// and "from=mobile" always ends the query.
		if (!TextUtils.isEmpty(version)) {
			sb.append("ver=").append(version).append("&");
		}
		sb.append("from=mobile");
		return sb.toString();
	}
	
	/**
	 * 构建sop商品图片URI
	 * 
	 * @param productCode
	 *            商品代号
	 * @param imgIndex
	 *            图片索引
	 * @param imgWidth
	 *            图片宽度
	 * @param imgHeth
	 *            图片高度
	 * @return
	 */
	public static String buildMpImgURI(String productCode, int imgIndex,
			int imgWidth, int imgHeth) {
		if (TextUtils.isEmpty(productCode)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		if ("prd".equals(SuningUrl.ENVIRONMENT))
		{
			sb.append("http://image");
			sb.append(new Random().nextInt(5) + 1);
			sb.append(".imgcdn.example/");
		} else
		{
			sb.append("http://uimgpre.imgcdn-pre.example/");
		}
		sb.append("uimg/uimg/sop/salecommodity/");
		// 不足14位时补9个0
		if (productCode.length() < 14) {
			sb.append("000000000");
		}
		sb.append(productCode.trim());
		sb.append("_").append(imgIndex);// 商品图片索引
		// Width and height are given separately, so a 200 by 150 image ends "_200x150".
		sb.append("_").append(imgWidth).append("x").append(imgHeth);// 图片大小要求,如：80*80、160*160
		sb.append(".jpg?from=mobile");// 图片格式

		return sb.toString();
	}
	
	/**
	 * 获取CMS的图片头
	 * 
	 * @return String
	 */
	public static String getCMSImgPrefixURI() {
		// Returns only the scheme and host, with no trailing slash, and in production a random
		// host from 1 to 5 on each call.
		StringBuffer sb = new StringBuffer();

		if ("prd".equals(SuningUrl.ENVIRONMENT))
		{
			sb.append("http://image");
			sb.append(new Random().nextInt(5) + 1);
			sb.append(".imgcdn.example");
		} else
		{
			sb.append("http://uimgpre.imgcdn-pre.example");
		}
		return sb.toString();
	}
}
