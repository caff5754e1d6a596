/*
 * One picture or video item of a post, tied to its post by blogId, with a normal and a
 * high-definition URL.
 */
package com.mivaro.football.logic.biggie.entity;

import com.mivaro.football.entity.BaseEntity;

public class BiggieMediaEntity extends BaseEntity {
    public String blogId;
    public String url;
    public String videoImg;
    public String videoId;
    public String highDefinitionUrl;
}
