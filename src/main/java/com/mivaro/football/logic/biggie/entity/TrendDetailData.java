/*
 * Full detail of one trend post from the detail request: author profile, HTML content, counters
 * kept as strings, recent remarks, media items, praise state and share data. The same post in list
 * form is TrendEntity, which carries blogItems instead of itemList and has no remarks or share
 * data.
 */
package com.mivaro.football.logic.biggie.entity;

import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.entity.ShareEntity;

import java.util.List;

public class TrendDetailData {
    public BiggieEntity userInfo;//用户信息
    public String createDate;//创建日期,精确到分
    public String content;//内容,html格式
    public String remarkTimes = "0";//留言次数
    public String state;//0:未处理1:置顶2:删除3:展示
    public String browseCount;//浏览量
    public List<RemarkEntity> remarkList;//最近2个留言
    public List<BiggieMediaEntity> itemList;//相册的图片以及视频
    public String hasPraisedCount;//点赞次数
    public boolean isHasPraised;//是否已经点赞
    public ShareEntity share;//分享内容
}
