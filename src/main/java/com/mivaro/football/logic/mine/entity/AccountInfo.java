/*
 * Data holder grouping the user's base profile, a risk list, a distance string and key/value
 * rights.
 */
package com.mivaro.football.logic.mine.entity;

import com.mivaro.football.entity.BaseEntity;
import com.mivaro.football.entity.SensitiveWordEntity;

import java.util.List;

/**
 * 账户信息、包含风险账号信息
 */
public class AccountInfo extends BaseEntity {
    public UserBaseInfo userInfo;
    public List<SensitiveWordEntity> riskList;
    public String distance;
    public List<RightBean> rightList;
}
