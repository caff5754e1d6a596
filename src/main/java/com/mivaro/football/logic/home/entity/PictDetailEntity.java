/*
 * Pairs one image address with its description text.
 */
package com.mivaro.football.logic.home.entity;

import com.mivaro.football.entity.BaseEntity;

public class PictDetailEntity extends BaseEntity{

    public String img;
    public String describe;

}
