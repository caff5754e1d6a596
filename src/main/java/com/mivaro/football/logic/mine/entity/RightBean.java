/*
 * Key/value pair of strings; AccountInfo holds a list of these.
 */
package com.mivaro.football.logic.mine.entity;

import com.mivaro.football.entity.BaseEntity;

public class RightBean extends BaseEntity {

    public String key;
    public String value;

}
