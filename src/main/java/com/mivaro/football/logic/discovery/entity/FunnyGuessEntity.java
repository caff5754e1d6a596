/*
 * Holds one guess item: a nested MatchInfoEntity, plus strings for title, prize, statuses, type,
 * cover and url. FunnyGuessReqResult and MyFunnyGuessReqResult both return lists of it.
 */
package com.mivaro.football.logic.discovery.entity;

import com.mivaro.football.entity.BaseEntity;

public class FunnyGuessEntity extends BaseEntity{
    public MatchInfoEntity matchInfo;
    public String beginDate;
    public String id;
    public String title;
    public String prize;
    public String persoinNumber;
    public String status;
    public String myStatus;
    public String right;
    public String type;
    public String coverImg;
    public String url;
    public long index;
}
