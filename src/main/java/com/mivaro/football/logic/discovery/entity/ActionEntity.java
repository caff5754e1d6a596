/*
 * Holds one activity item: names, begin, end, deadline and result dates, address, poster,
 * description, signup conditions and status, labels and upload fields. signupStatus, signupFull,
 * signUpTotal and topFlag are ints, and index is a long, like the index field of ActionReqParam.
 */
package com.mivaro.football.logic.discovery.entity;

import com.mivaro.football.entity.BaseEntity;

public class ActionEntity extends BaseEntity{
    public String id;
    public String activityName;
    public String beginDate;
    public String endDate;
    public String deadline;
    public String address;
    public String poster;
    public String description;
    public String resultShowDate;
    public String customCondition;
    public String signupCondition;
    public int signupStatus;
    public int signupFull;
    public int signUpTotal;//报名总数
    public String signupDate;
    public String status;
    public String label;
    public String uploadDesc;
    public String uploadTotal;
    public int topFlag;
    public long index;
}
