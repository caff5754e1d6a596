/*
 * Reply for collected news, whose data field holds the list of CollectNewsEntity items.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.mine.entity.CollectNewsEntity;

import java.util.List;

/**
 * 收藏资讯返回结果
 */

public class CollectNewsResult extends BaseResult {

    public List<CollectNewsEntity> data;
}
