/*
 * Reply for collected topics: BaseResult plus a data list of CollectTopicEntity items.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.mine.entity.CollectTopicEntity;

import java.util.List;

public class CollectTopicResult extends BaseResult {
    public List<CollectTopicEntity> data;
}
