/*
 * Response body of the bigshot list request, holding the returned bigshot entries.
 */
package com.mivaro.football.logic.biggie.entity;

import java.util.List;

public class BiggieData {
    public List<BiggieEntity> bigshotList;
}
