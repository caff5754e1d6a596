/*
 * Holds one post as returned by the post list requests, with its author in userInfo; imgCount is
 * an int, but remarkTotal arrives as a string.
 */
package com.mivaro.football.logic.circle.entity;

import com.mivaro.football.entity.BaseEntity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;

public class PostsEntity extends BaseEntity{
	public long index;
	public String id;
	public String title;
	/**显示时间*/
	public String createDate;
	public String clubName;
	public String content;
	public String imgs;
	/**图片总数*/
	public int imgCount;
	/**重复提交提示标志*/
	public String uuids;
	/**评论总数*/
	public String remarkTotal;
	public int topFlag;
	
	public UserBaseInfo userInfo;
}
