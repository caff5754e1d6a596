/*
 * Data holder for one collected topic: id, index, selection flag and TopicEntity target.
 */
package com.mivaro.football.logic.mine.entity;

import com.mivaro.football.entity.BaseEntity;

public class CollectTopicEntity extends BaseEntity {
    public long index;
    public TopicEntity target;
    public String id;
    public boolean isChecked;
}
