/*
 * Holds one football circle as returned by the list and detail requests; member and topic counts
 * arrive as strings.
 */
package com.mivaro.football.logic.circle.entity;

import com.mivaro.football.entity.BaseEntity;

public class CircleEntity extends BaseEntity{
	public long index;
	public String id;
	public String clubName;
	public String memberTotal;
	public String topicTotal;
	public String logo;
	public String remark;
	/** 是否加入  0否；1是*/
	public String isJoin;
	/**是否是管理员  0否；1是*/
	public String isAdmin;
}
