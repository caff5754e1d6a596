/*
 * Holds the parsed reply of the home index request: one data block that bundles adverts, channels,
 * news items and nearest matches, each as a list.
 */
package com.mivaro.football.logic.home.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.home.entity.AdEntity;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.logic.home.entity.HomeEntity;
import com.mivaro.football.logic.home.entity.MatchEntity;

import java.util.List;

public class HomeResult extends BaseResult {

    public HomeData data;

    /**
     * Nested so that all four home lists arrive together under a single data field.
     */
    public static class HomeData {
        public List<AdEntity> advertList;
        public List<Channel> channelList;
        public List<HomeEntity> newsList;
        public List<MatchEntity> nearestMatch;
    }


}
