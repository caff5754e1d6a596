package com.mivaro.football.logic.biggie.entity;

import java.util.List;

/**
 * 大咖动态
 */
public class TrendEntity {
    public String content;//做内容,html
    public String title;//动态标题
    public String hasPraisedCount;//点赞量
    public boolean isHasPraised;//是否已经点赞
    public long index;//编号
    public String id;
    public String remarkTimes;//留言次数
    /**
     * Codes 1 to 3 match TrendOpParam.topType.
     */
    public String state;//状态。0未处理1置顶2删除3展示
    public String browseCount;//浏览次数
    public BiggieEntity userInfo;//用户信息
    public String createDate;//创建日期，精确到分钟
    /**
     * Same item type as TrendDetailData.itemList, under another name.
     */
    public List<BiggieMediaEntity> blogItems;//该动态包含的图片和视频
}
