/*
 * Plain data holder for an area with a code and name.
 */
package com.mivaro.football.logic.mine.entity;

import com.mivaro.football.entity.BaseEntity;

public class Area extends BaseEntity {

    public String code;
    public String name;
}
