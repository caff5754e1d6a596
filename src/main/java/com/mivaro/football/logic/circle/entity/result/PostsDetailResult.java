/*
 * Wraps a post detail reply in data; generateFake builds a filled-in instance locally, with no
 * request involved.
 */
package com.mivaro.football.logic.circle.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;

public class PostsDetailResult extends BaseResult{
	public PostsDetailData data;
	/**
	 * Sets only title, content, clubName, createDate, imgs, remarkTotal, isCollection, uuids and
	 * the author's nick. isAdmin keeps its "1" default, imgCount stays 0, remarkList stays null
	 * and share is an empty ShareEntity. By the field's own encoding, isCollection "0" marks the
	 * post as collected.
	 */
	public static PostsDetailResult generateFake(){
		PostsDetailResult result = new PostsDetailResult();
		PostsDetailData item = new PostsDetailData();
		item.clubName = "大话足球";
		item.content = "hahahahhahahahahlbw1";
		item.createDate = "3分钟前";
		item.imgs = "http://img3.duitang.com/uploads/item/201504/22/20150422H3846_eH2jt.jpeg";
		item.remarkTotal = "10";
		item.isCollection = "0";
		item.title = "来看看国足那些事儿";
		item.uuids = "lbw1";
		item.userInfo = new UserBaseInfo();
		item.userInfo.nick = "张三";
		item.share = new ShareEntity();
	
		result.data = item;
		return result;
	}
	
}
