/*
 * Holds one ad slot as parsed data: image, target URL, description and news type, plus a type
 * string.
 */
package com.mivaro.football.logic.home.entity;

import com.mivaro.football.entity.BaseEntity;

/**
 * 广告位
 */
public class AdEntity extends BaseEntity {

    public String type;

    /**
     * 广告图片
     */
    public String img;

    /**
     * 跳转地址
     */
    public String url;

    /**
     * 描述
     */
    public String describe;

    /**
     * 资讯类型
     */
    public String newsType;



}
