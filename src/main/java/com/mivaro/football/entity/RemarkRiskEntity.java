/*
 * Links a comment id to the sensitive words flagged in it.
 */
package com.mivaro.football.entity;

import java.util.List;

public class RemarkRiskEntity {
    public String id;
    public List<SensitiveWordEntity> riskList;
}
