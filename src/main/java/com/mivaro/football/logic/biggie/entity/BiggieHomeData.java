/*
 * Home screen payload for the bigshot home request: a live banner title and image, a trend list,
 * and the hot bigshot list.
 */
package com.mivaro.football.logic.biggie.entity;

import java.util.List;

public class BiggieHomeData {
    public String liveTitle;//": "", //直播标题
    public String liveImg;//": "" ,//直播图片
    public List<TrendEntity> inforMation;//动态列表
    public List<BiggieEntity> hotBigshotList;//热门大咖
}
