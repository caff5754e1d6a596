/*
 * Holds the body of a post detail reply: the post's own fields, its author, share data and remark
 * list, plus per-viewer flags for admin rights, collection state and whether a further remark may
 * be submitted.
 */
package com.mivaro.football.logic.circle.entity.result;

import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;

import java.util.List;

public class PostsDetailData {

	/** 是否管理员 */
	public String isAdmin = "1";
	/** 是否收藏   1否    0是 */
	public String isCollection;
	/** 收藏标识 */
	public String collectId;
	
	public String clubName;
	/**实际时间*/
	public String createDate;
	public String content;
	public String imgs;
	public int imgCount;
	public String remarkTotal;
	/** 判断是否重复提交评论  1.可以 0:不可以 */
	public String remarkTimes;
	public String title;
	public String uuids;
	public long index;
	
	public UserBaseInfo userInfo;
	public ShareEntity share;
	public List<RemarkEntity> remarkList;
}
