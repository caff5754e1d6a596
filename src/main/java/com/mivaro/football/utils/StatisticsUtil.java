/*
 * A static pass-through that hands a click event number unchanged to
 * StatisticsTools.setClickEvent.
 */
package com.mivaro.football.utils;

import com.mivaro.mobile.snlive.utils.StatisticsTools;

/**
 * 点击统计，取自 com.mivaro.mobile.snlive.utils.StatisticsTools
 */
public class StatisticsUtil {

    public static void setClickEvent(String clickNo) {
        StatisticsTools.setClickEvent(clickNo);
    }
}
