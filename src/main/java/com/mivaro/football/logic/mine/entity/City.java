/*
 * Data holder for a city: its code, name and list of Area entries.
 */
package com.mivaro.football.logic.mine.entity;

import com.mivaro.football.entity.BaseEntity;

import java.util.List;

/**
 * 普通用户/大腕城市
 */
public class City extends BaseEntity {

    public String code;
    public String name;
    public List<Area> distinctList;

}
