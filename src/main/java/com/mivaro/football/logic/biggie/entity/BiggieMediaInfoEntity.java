/*
 * Pairs a dateTime label with the media items listed under it.
 */
package com.mivaro.football.logic.biggie.entity;

import java.util.List;

public class BiggieMediaInfoEntity {
    public String dateTime;
    public List<BiggieMediaEntity> infoList;
}
