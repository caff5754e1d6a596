package com.mivaro.mobile.snlive.utils;

import com.mivaro.sastatistics.StatisticsProcessor;

public class StatisticsTools {
    public static void setClickEvent(String clickNo){
        // Records clickNo as the "clickno" value of a "click" custom event.
        StatisticsProcessor.setCustomEvent(
                "click", // the event type
                "clickno", // the related key
                clickNo); // the related value
    }
}
