/*
 * Wraps the single bigshot profile that the profile request returns under userInfo.
 */
package com.mivaro.football.logic.biggie.entity;

public class BiggieInfoData {
    public BiggieEntity userInfo;
}
