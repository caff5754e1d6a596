/*
 * Pairs a UserBaseInfo with a distance string, which PeopleNearbyAdapter displays unchanged, and a
 * custNum string.
 */
package com.mivaro.football.logic.discovery.entity;

import com.mivaro.football.entity.BaseEntity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;

public class PeopleNearbyEntity extends BaseEntity{
    public UserBaseInfo userInfo;
    public String distance;//距离
    public String custNum;
}
