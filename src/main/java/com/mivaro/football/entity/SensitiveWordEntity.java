/*
 * Lists the flagged words found in one named field.
 */
package com.mivaro.football.entity;

import java.util.List;

public class SensitiveWordEntity extends BaseEntity {
    public String field;
    public List<String> risk;
}
