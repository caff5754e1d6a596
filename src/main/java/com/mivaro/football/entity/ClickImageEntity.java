/*
 * Pairs an image url with a selection flag that starts unset.
 */
package com.mivaro.football.entity;

/**
 * Description:宫格按钮选择模型
 */
public class ClickImageEntity {

    /**
     * 图片url
     */
    public String url;

    /**
     * 按钮选择
     */
    public boolean clicked = false;

    public ClickImageEntity(String url) {
        this.url = url;
    }

}
