/*
 * Response body of the TrendParam list request, holding its trend entries.
 */
package com.mivaro.football.logic.biggie.entity;

import java.util.List;

public class TrendData {
    public List<TrendEntity> inforMation;
}
