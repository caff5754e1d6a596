/*
 * Wraps one image address, the type of each element of an imgList.
 */
package com.mivaro.football.logic.home.entity;

import com.mivaro.football.entity.BaseEntity;

public class HomeImageEntity extends BaseEntity {

    public String img;
}
