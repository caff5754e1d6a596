/*
 * BaseEntity subclass adding only an isChecked flag, false by default.
 */
package com.mivaro.football.logic.mine.entity;

import com.mivaro.football.entity.BaseEntity;

public class MyApplyEntity extends BaseEntity {

    public boolean isChecked;

}
